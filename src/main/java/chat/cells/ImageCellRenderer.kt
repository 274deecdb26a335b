/*
 * Rebuilds an ImageCellRendering for an image message. The state comes from ImageCellStateUpdate,
 * using resolved colors plus optional custom overrides. The action comes from ActionCallback,
 * given the message and uploader, and action-button clicks go to LinkClickHandler, which forwards
 * the uri and source to CellUtils.notifyActionType.
 */
package chat.cells

import android.widget.LinearLayout
import callback.ActionCallback
import imagecell.ImageCellRendering
import imagecell.ImageCellView
import messaging.FileUploader
import messaging.model.ConversationMessage
import zendesk.conversationkit.android.model.MessageContent.Image

internal class ImageCellRenderer(
    private val image: Image,
    private val parent: LinearLayout,
    private val message: ConversationMessage,
    private val view: ImageCellView,
    private val textColor: Int,
    private val backgroundColor: Int,
    private val customColor: Int?,
    private val customBackground: Int?,
    private val actions: FileUploader,
) : (ImageCellRendering) -> ImageCellRendering {

    /**
     * Unlike the file renderers, textColor and backgroundColor are non-null here, so no resource
     * fallback happens at this stage.
     */
    override fun invoke(imageCellRendering: ImageCellRendering): ImageCellRendering =
        imageCellRendering.builder()
            .withState(
                ImageCellStateUpdate(
                    image,
                    parent,
                    message,
                    view,
                    textColor,
                    backgroundColor,
                    customColor,
                    customBackground
                )
            )
            .withAction(ActionCallback(5, message, actions))
            .withOnActionButtonClicked(LinkClickHandler(actions, 0))
            .build()
}
