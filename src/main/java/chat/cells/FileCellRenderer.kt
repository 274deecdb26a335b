/*
 * Builds a function that rebuilds a CellRendering for one message's file, file upload or image
 * content, adding a file-cell state update and a click action. The private constructor holds every
 * field, and the two public constructors reorder their arguments into it, with the LinearLayout
 * one fixing kind to 2. Each invoke call dispatches on kind to one branch. That branch resolves
 * the background and text colors from the caller's optional colors, the message direction and the
 * status. It then casts content to the subtype that kind expects and passes the same kind index to
 * FileCellStateUpdate.
 */
package chat.cells

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import zendesk.conversationkit.android.model.MessageContent
import app.model.MessageStatus
import com.beldator.kai.R
import androidx.core.content.ContextCompat as ColorCompat
import filecell.CellRendering
import filecell.FileCellView
import handlers.CellClickAction
import messaging.model.ConversationMessage
import messaging.model.MessageDirection
import java.lang.Math as MathUtil
import zendesk.conversationkit.android.model.MessageContent.File
import zendesk.conversationkit.android.model.MessageContent.FileUpload
import zendesk.conversationkit.android.model.MessageContent.Image

/**
 * Updates a file cell rendering. [kind] selects the content: 0 is a file, 1 a file upload, anything else an image.
 */
internal class FileCellRenderer private constructor(
    private val kind: Int,
    private val parentView: ViewGroup,
    private val backgroundColor: Int?,
    private val message: ConversationMessage,
    private val textColor: Int?,
    private val content: MessageContent,
    private val onClickFileCell: Function1<*, *>
) : (CellRendering) -> CellRendering {

    /**
     * The FileCellView becomes parentView, and kind comes last here but first in the primary
     * constructor; the caller must pair kind with matching content or the branch's cast fails.
     */
    constructor(
        backgroundColor: Int?,
        view: FileCellView,
        message: ConversationMessage,
        textColor: Int?,
        content: MessageContent,
        onClickFileCell: Function1<*, *>,
        kind: Int
    ) : this(kind, view, backgroundColor, message, textColor, content, onClickFileCell)

    /**
     * The Image parameter type guarantees that the cast in getRendering succeeds, since kind is
     * fixed to 2.
     */
    constructor(
        parentView: LinearLayout,
        backgroundColor: Int?,
        textColor: Int?,
        onClickFileCell: Function1<*, *>,
        image: Image,
        message: ConversationMessage
    ) : this(2, parentView, backgroundColor, message, textColor, image, onClickFileCell)

    /**
     * Only 0 and 1 are matched explicitly, so any other kind, such as 2 or 7, takes the image
     * branch.
     */
    override fun invoke(fileRendering: CellRendering): CellRendering =
        when (kind) {
            0 -> getFileRendering(fileRendering)
            1 -> getFileUploadRendering(fileRendering)
            else -> getRendering(fileRendering)
        }

    private fun getFileRendering(fileRendering: CellRendering): CellRendering {
        // A caller-supplied background wins; null falls back to the message color resource.
        val background = backgroundColor
            ?: ColorCompat.getColor(parentView.context, R.color.zma_color_message)
        // Inbound messages ignore textColor entirely, and only outbound SENT messages use
        // textColor undimmed; every other combination falls to the dimmed branch.
        val color = if (message.direction == MessageDirection.INBOUND) {
            ColorCompat.getColor(parentView.context, R.color.zma_color_message_inbound_text)
        } else if (message.direction == MessageDirection.OUTBOUND && message.status == MessageStatus.SENT) {
            textColor ?: ColorCompat.getColor(parentView.context, R.color.zma_color_message_outbound_text)
        } else {
            // Outbound messages that are not sent yet are shown at half opacity
            val outboundColor = textColor
                ?: ColorCompat.getColor(parentView.context, R.color.zma_color_message_outbound_text)
            // Only alpha changes: opaque 255 becomes round(127.5f) = 128, while red, green and
            // blue are kept.
            Color.argb(
                MathUtil.round(Color.alpha(outboundColor) * 0.5f),
                Color.red(outboundColor),
                Color.green(outboundColor),
                Color.blue(outboundColor)
            )
        }
        // Throws ClassCastException unless content is a File, so kind 0 must come with File
        // content.
        val file = content as File
        // The builder starts from the incoming rendering, and the state update gets index 0 to
        // match this branch.
        return fileRendering.builder()
            .withFileCellState(FileCellStateUpdate(file, color, message, parentView, background, 0))
            .withOnCellClicked(CellClickAction(8, onClickFileCell, file))
            .build()
    }

    /**
     * Same structure as the file branch, but a FAILED status gets its own color and the click
     * action receives the message rather than the content.
     */
    private fun getFileUploadRendering(fileRendering: CellRendering): CellRendering {
        val background = backgroundColor
            ?: ColorCompat.getColor(parentView.context, R.color.zma_color_message)
        val color = if (message.direction == MessageDirection.INBOUND) {
            ColorCompat.getColor(parentView.context, R.color.zma_color_message_inbound_text)
        } else if (message.status == MessageStatus.FAILED) {
            ColorCompat.getColor(parentView.context, R.color.zma_color_on_danger)
        } else if (message.direction == MessageDirection.OUTBOUND && message.status == MessageStatus.SENT) {
            textColor ?: ColorCompat.getColor(parentView.context, R.color.zma_color_message_outbound_text)
        } else {
            val outboundColor = textColor
                ?: ColorCompat.getColor(parentView.context, R.color.zma_color_message_outbound_text)
            Color.argb(
                MathUtil.round(Color.alpha(outboundColor) * 0.5f),
                Color.red(outboundColor),
                Color.green(outboundColor),
                Color.blue(outboundColor)
            )
        }
        // Throws ClassCastException unless content is a FileUpload, and state index 1 matches this
        // branch.
        return fileRendering.builder()
            .withFileCellState(
                FileCellStateUpdate(content as FileUpload, color, message, parentView, background, 1)
            )
            .withOnCellClicked(CellClickAction(9, message, onClickFileCell))
            .build()
    }

    /**
     * The color rules are the same as in getFileRendering, so FAILED outbound images are dimmed
     * rather than shown in the danger color.
     */
    private fun getRendering(fileRendering: CellRendering): CellRendering {
        val context = parentView.context
        val background = backgroundColor
            ?: ColorCompat.getColor(context, R.color.zma_color_message)
        val color = if (message.direction == MessageDirection.INBOUND) {
            ColorCompat.getColor(parentView.context, R.color.zma_color_message_inbound_text)
        } else if (message.direction == MessageDirection.OUTBOUND && message.status == MessageStatus.SENT) {
            textColor ?: ColorCompat.getColor(parentView.context, R.color.zma_color_message_outbound_text)
        } else {
            val outboundColor = textColor
                ?: ColorCompat.getColor(parentView.context, R.color.zma_color_message_outbound_text)
            Color.argb(
                MathUtil.round(Color.alpha(outboundColor) * 0.5f),
                Color.red(outboundColor),
                Color.green(outboundColor),
                Color.blue(outboundColor)
            )
        }
        // Throws ClassCastException unless content is an Image, and state index 2 matches this
        // branch.
        val image = content as Image
        return fileRendering.builder()
            .withFileCellState(FileCellStateUpdate(image, color, message, parentView, background, 2))
            .withOnCellClicked(
                CellClickAction(10, onClickFileCell, image)
            ).build()
    }
}
