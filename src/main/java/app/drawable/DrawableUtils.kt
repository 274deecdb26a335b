package app.drawable

import android.content.Context
import android.graphics.drawable.Drawable

/** A drawable of the app's resources. */
class DrawableUtils(val drawable: Drawable?) {
    companion object {
        fun getDrawable(id: Int, context: Context) = DrawableUtils(context.getDrawable(id))
    }
}
