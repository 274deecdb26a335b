/*
 * Computes a text cell's colors from the message's direction and status, then returns a new
 * TextCellState holding the text, action buttons, colors, shape drawable and optional accent and
 * secondary colors.
 */
package chat.cells

import app.model.MessageStatus
import com.beldator.kai.R
import androidx.core.content.ContextCompat as ColorCompat
import messaging.model.ConversationMessage
import messaging.model.MessageDirection
import textcell.TextCellState
import java.lang.Math as MathUtil
import zendesk.conversationkit.android.model.MessageContent.Text
import zendesk.ui.android.conversation.textcell.TextCellView
import android.graphics.Color

class TextCellStateUpdate(
    private val message: ConversationMessage,
    private val view: TextCellView,
    private val outboundTextColor: Int?,
    private val backgroundColor: Int,
    private val accentColor: Int?,
    private val secondaryColor: Int?
): (TextCellState) -> TextCellState {

    override fun invoke(state: TextCellState): TextCellState {
        val status = message.status
        val direction = message.direction
        // Inbound is checked first, so only non-inbound FAILED messages get the on-danger text
        // color. Pending outbound text is not dimmed, unlike in the upload cells.
        val textColor = if (direction == MessageDirection.INBOUND) {
            ColorCompat.getColor(view.context, R.color.zma_color_message_inbound_text)
        } else if (status == MessageStatus.FAILED) {
            ColorCompat.getColor(view.context, R.color.zma_color_on_danger)
        } else {
            outboundTextColor ?: ColorCompat.getColor(view.context, R.color.zma_color_message_outbound_text)
        }
        // The when below has no else, so it must list every MessageStatus value.
        val background = if (direction == MessageDirection.INBOUND) {
            ColorCompat.getColor(view.context, R.color.zma_color_message_inbound_background)
        } else {
            // Pending messages are dimmed, failed ones use the danger color
            when (status) {
                // Only the background is dimmed: alpha 255 becomes round(127.5f) = 128, with RGB
                // unchanged.
                MessageStatus.PENDING -> Color.argb(
                    MathUtil.round(Color.alpha(backgroundColor) * 0.5f),
                    Color.red(backgroundColor),
                    Color.green(backgroundColor),
                    Color.blue(backgroundColor)
                )
                MessageStatus.SENT -> backgroundColor
                // A failed message uses the danger color at full opacity, whereas upload cells
                // halve the alpha of their alert color.
                MessageStatus.FAILED -> ColorCompat.getColor(view.context, R.color.zma_color_danger)
            }
        }
        // A safe cast means non-Text content yields an empty string instead of throwing.
        return TextCellState(
            (message.message.content as? Text)?.text.orEmpty(),
            CellUtils.getActions(message, view.context),
            textColor,
            background,
            CellUtils.getShapeDrawable(message.position, message.direction),
            accentColor,
            secondaryColor
        )
    }
}
