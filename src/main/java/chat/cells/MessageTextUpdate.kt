/*
 * Turns a text cell into the "can't be displayed" form: the label replaces the text, the
 * background becomes a half-transparent alert color, and the bubble shape follows the message's
 * group position and direction. Kind 0 transforms a TextCellState directly. Any other kind
 * transforms a whole TextCellRendering by running a kind-0 instance on its state. An argument of
 * the wrong type throws ClassCastException.
 */
package chat.cells

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.beldator.kai.R
import messaging.model.ConversationMessage
import textcell.TextCellState
import zendesk.ui.android.conversation.textcell.TextCellView
import kotlin.math.roundToInt

class MessageTextUpdate(
    private val view: TextCellView,
    private val textColor: Int?,
    private val message: ConversationMessage,
    private val kind: Int
) : Function1<Any, Any> {

    override fun invoke(p1: Any): Any {
        return when (kind) {
            0 -> {
                val textCellState = p1 as TextCellState

                val messageText = view.context.getString(R.string.zma_conversation_message_label_cant_be_displayed)
                val outboundMessageTextColor = textColor ?: ContextCompat.getColor(view.context, R.color.zma_color_message_outbound_text)

                val alertColor = ContextCompat.getColor(view.context, R.color.zma_color_alert)
                // Halves the alert color's alpha and keeps its RGB values, so a fully opaque alpha
                // of 255 becomes 127.5, which rounds to 128.
                val backgroundColor = Color.argb(
                    (Color.alpha(alertColor) * 0.5f).roundToInt(),
                    Color.red(alertColor),
                    Color.green(alertColor),
                    Color.blue(alertColor)
                )

                val cellShape = CellUtils.getShapeDrawable(message.position, message.direction)

                textCellState.copy(
                    messageText = messageText,
                    outboundMessageTextColor = outboundMessageTextColor,
                    backgroundColor = backgroundColor,
                    backgroundShape = cellShape
                )
            }

            else -> {
                // Other builder fields carry over from the current rendering unchanged; only the
                // state is replaced.
                val currentTextCellRendering = p1 as TextCellRendering

                val previousState = currentTextCellRendering.toBuilder().apply {
                    val messageTextUpdate = MessageTextUpdate(view, textColor, message, 0)
                    state = messageTextUpdate(state) as TextCellState
                }.build()

                previousState
            }
        }
    }
}
