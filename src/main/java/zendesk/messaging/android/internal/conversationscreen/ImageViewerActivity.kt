package zendesk.messaging.android.internal.conversationscreen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.beldator.kai.R

/** Shows the image at the URI of its intent's data on a dimmed background; a tap closes it. */
class ImageViewerActivity : Activity() {
    lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageView = ImageView(this).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.zuia_color_black_38p))
            setImageURI(intent.data)
            setOnClickListener { finish() }
        }
        setContentView(imageView)
    }

    companion object {
        fun intent(context: Context, uri: String) = Intent(context, ImageViewerActivity::class.java).setData(Uri.parse(uri))
    }
}
