/*
 * Sets a typing indicator's background to the inbound message background color. Kind 0 copies a
 * TypingIndicatorState with that color. Any other kind rebuilds a TypingIndicatorRendering by
 * running a kind-0 instance on its state.
 */
package chat.cells

import androidx.core.content.ContextCompat
import com.beldator.kai.R

class TypingIndicatorStateUpdate(
    private val view: TypingIndicatorCellView,
    private val kind: Int
) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            val previous = p1 as TypingIndicatorState
            val backgroundColor = ContextCompat.getColor(
                view.context,
                R.color.zma_color_message_inbound_background
            )
            previous.copy(backgroundColor = backgroundColor)
        }

        else -> {
            // A wrong argument type throws ClassCastException here, and the rest of the rendering
            // is kept as it was.
            val currentView = p1 as TypingIndicatorRendering
            currentView.toBuilder().apply {
                val typingIndicator = TypingIndicatorStateUpdate(view, 0)
                state = typingIndicator(state) as TypingIndicatorState
            }.build()
        }
    }
}
