/*
 * Shows fixed dots on an inbound bubble; each render applies the update to the current rendering
 * and tints the bubble with the resulting state's colour.
 */
package chat.cells

import android.content.Context
import android.widget.TextView
import com.beldator.kai.R
import ui.rendering.ConversationScreenRenderer

/** The typing-indicator cell: dots in an inbound bubble. */
class TypingIndicatorCellView(context: Context) : TextView(context), ConversationScreenRenderer<TypingIndicatorRendering> {
    var rendering = TypingIndicatorRendering()
        private set

    init {
        text = "•••"
        setBackgroundResource(R.drawable.zuia_message_cell_inbound_shape_single)
    }

    override fun render(renderingUpdate: (TypingIndicatorRendering) -> TypingIndicatorRendering) {
        rendering = renderingUpdate(rendering)
        // mutate keeps this tint from reaching other views that share the same drawable.
        background.mutate().setTint(rendering.state.backgroundColor)
    }
}
