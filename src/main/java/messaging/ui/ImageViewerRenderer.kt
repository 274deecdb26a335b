package messaging.ui

import images.load
import android.content.Context
import android.widget.ImageView
import app.datastore.ImageViewerScreenModel

/** The image viewer's view: the image on its background; a tap is the back button. */
class ImageViewerRenderer(context: Context) : ImageView(context) {
    fun render(model: ImageViewerScreenModel) {
        setBackgroundColor(model.screenBackgroundColor)
        load(model.imageUri)
        setOnClickListener { model.onBackButtonClicked() }
    }
}
