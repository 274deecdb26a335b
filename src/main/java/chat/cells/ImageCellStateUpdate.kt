package chat.cells

import android.net.Uri
import android.view.ViewGroup
import com.beldator.kai.R
import imagecell.ImageCellState
import imagecell.ImageCellView
import messaging.model.ConversationMessage
import zendesk.conversationkit.android.model.MessageContent.Image

internal class ImageCellStateUpdate(
    private val image: Image,
    private val parent: ViewGroup,
    private val message: ConversationMessage,
    private val view: ImageCellView,
    private val textColor: Int,
    private val backgroundColor: Int,
    private val customColor: Int?,
    private val customBackground: Int?,
) : (ImageCellState) -> ImageCellState {

    /**
     * Only the listed fields are replaced and the rest of state is kept. previewUrl stays null
     * when image.localUri is null. The colors arrive already resolved, while the custom colors may be
     * null.
     */
    override fun invoke(state: ImageCellState): ImageCellState =
        state.copy(
            url = Uri.parse(image.mediaUrl),
            previewUrl = image.localUri?.let { Uri.parse(it) },
            fileName = image.altText,
            mediaType = image.mediaType,
            errorString = parent.context.getString(R.string.zma_image_loading_error),
            actionButtons = CellUtils.getActions(message, view.context),
            textColor = textColor,
            backgroundColor = backgroundColor,
            customTextColor = customColor,
            customBackgroundColor = customBackground,
            bubbleShape = CellUtils.getBubbleShape(message.position, message.direction)
        )
}
