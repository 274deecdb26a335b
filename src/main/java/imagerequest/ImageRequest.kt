package imagerequest

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import transform.CircleCropTransformation

/** A started request that can be called off. */
fun interface Disposable {
    fun dispose()
}

/** An image to load from [data] into [target], with what to show meanwhile, on error and for no data. */
class ImageRequest(
    val data: Any?,
    val placeholder: Drawable?,
    val error: Drawable?,
    val fallback: Drawable?,
    val target: ImageView?,
    val transformations: List<CircleCropTransformation>,
)

class ImageRequestBuilder(private val context: Context) {
    var data: Any? = null
    var placeholderDrawable: Drawable? = null
    var placeholderResId = 0
    var errorDrawable: Drawable? = null
    var errorResId = 0
    var fallbackDrawable: Drawable? = null
    var fallbackResId = 0
    var transformations: List<CircleCropTransformation> = emptyList()
    private var target: ImageView? = null

    fun target(view: ImageView) {
        target = view
    }

    private fun drawable(drawable: Drawable?, resId: Int) = drawable ?: resId.takeIf { it != 0 }?.let(context::getDrawable)

    fun build() = ImageRequest(data, drawable(placeholderDrawable, placeholderResId), drawable(errorDrawable, errorResId), drawable(fallbackDrawable, fallbackResId), target, transformations)
}
