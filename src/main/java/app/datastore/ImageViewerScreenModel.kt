package app.datastore

import android.net.Uri
import app.conversation3.ConversationScreenState
import app.conversation3.ConversationScreenViewModel
import messaging.ui.ImageViewerRenderer

/** What the image viewer shows: the image at [imageUri] on [screenBackgroundColor]; back closes it. */
class ImageViewerScreenModel(
    val imageUri: Uri?,
    val screenBackgroundColor: Int,
    val onBackButtonClicked: () -> Unit,
    val imageViewerRenderer: ImageViewerRenderer,
    val conversationScreenViewModel: ConversationScreenViewModel,
) {
    /** Shows the image again on each state of the conversation screen's view model. */
    fun render(@Suppress("UNUSED_PARAMETER") state: ConversationScreenState) = imageViewerRenderer.render(this)
}
