/*
 * Derives an upload cell's ImageCellState from the message's direction and status. It picks a text
 * color, replaces the background for inbound, pending and failed messages, and sets the URLs, file
 * name, error and loading flags, and bubble shape. Fields not named in the copy keep their
 * incoming values.
 */
package chat.cells

import android.graphics.Color
import android.net.Uri
import app.model.MessageStatus
import com.beldator.kai.R
import androidx.core.content.ContextCompat as ColorCompat
import imagecell.ImageCellState
import imagecell.ImageCellView
import messaging.model.ConversationMessage
import messaging.model.MessageDirection
import java.lang.Math as MathUtil
import zendesk.conversationkit.android.model.MessageContent.FileUpload

internal class FileUploadStateUpdate(
    private val backgroundColor: Int?,
    private val view: ImageCellView,
    private val message: ConversationMessage,
    private val textColor: Int?,
    private val fileContent: FileUpload
): (ImageCellState) -> ImageCellState {

    override fun invoke(state: ImageCellState): ImageCellState {
        // This is a var because the direction and status checks below may replace it. Only
        // outbound SENT and PENDING messages use this starting value, while inbound and FAILED
        // messages overwrite it.
        var background = backgroundColor
            ?: ColorCompat.getColor(view.context, R.color.zma_color_message)
        val status = message.status
        // These are the same text rules as the file cells, so a FAILED outbound upload gets dimmed
        // text here rather than a danger color.
        val color = if (message.direction == MessageDirection.INBOUND) {
            ColorCompat.getColor(view.context, R.color.zma_color_message_inbound_text)
        } else if (message.direction == MessageDirection.OUTBOUND && status == MessageStatus.SENT) {
            textColor ?: ColorCompat.getColor(view.context, R.color.zma_color_message_outbound_text)
        } else {
            val outboundColor = textColor
                ?: ColorCompat.getColor(view.context, R.color.zma_color_message_outbound_text)
            Color.argb(
                MathUtil.round(Color.alpha(outboundColor) * 0.5f),
                Color.red(outboundColor),
                Color.green(outboundColor),
                Color.blue(outboundColor)
            )
        }
        // Inbound messages ignore the caller's background. The status when below has no else
        // branch, so it must cover every MessageStatus value, and a new value will not compile
        // until it gets a branch.
        if (message.direction == MessageDirection.INBOUND) {
            background = ColorCompat.getColor(view.context, R.color.zma_color_message_inbound_background)
        } else {
            // Pending uploads are dimmed, failed ones use a dimmed alert color
            background = when (status) {
                // An opaque background at alpha 255 becomes alpha 128 with its RGB unchanged.
                MessageStatus.PENDING -> Color.argb(
                    MathUtil.round(Color.alpha(background) * 0.5f),
                    Color.red(background),
                    Color.green(background),
                    Color.blue(background)
                )
                MessageStatus.SENT -> background
                // The caller's background is discarded, and the alert color is halved in alpha the
                // same way, so 255 becomes 128.
                MessageStatus.FAILED -> {
                    val alertColor = ColorCompat.getColor(view.context, R.color.zma_color_alert)
                    Color.argb(
                        MathUtil.round(Color.alpha(alertColor) * 0.5f),
                        Color.red(alertColor),
                        Color.green(alertColor),
                        Color.blue(alertColor)
                    )
                }
            }
        }
        // Both url and previewUrl come from fileContent.uri. The error and loading flags follow
        // status, so at most one of them is true.
        return state.copy(
            url = Uri.parse(fileContent.uri),
            previewUrl = Uri.parse(fileContent.uri),
            fileName = fileContent.name,
            hasError = status == MessageStatus.FAILED,
            isLoading = status == MessageStatus.PENDING,
            textColor = color,
            backgroundColor = background,
            bubbleShape = CellUtils.getBubbleShape(message.position, message.direction)
        )
    }
}
