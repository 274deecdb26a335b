package chat.cells

import androidx.annotation.DrawableRes
import textcell.TextCellState
import com.beldator.kai.R

/** The outline of a message bubble, by side and by place in a group; [drawable] draws it. */
enum class BubbleShape(@DrawableRes val drawable: Int) {
    INBOUND_SINGLE(R.drawable.zuia_message_cell_inbound_shape_single),
    INBOUND_TOP(R.drawable.zuia_message_cell_inbound_shape_top),
    INBOUND_MIDDLE(R.drawable.zuia_message_cell_inbound_shape_middle),
    INBOUND_BOTTOM(R.drawable.zuia_message_cell_inbound_shape_bottom),
    OUTBOUND_SINGLE(R.drawable.zuia_message_cell_outbound_shape_single),
    OUTBOUND_TOP(R.drawable.zuia_message_cell_outbound_shape_top),
    OUTBOUND_MIDDLE(R.drawable.zuia_message_cell_outbound_shape_middle),
    OUTBOUND_BOTTOM(R.drawable.zuia_message_cell_outbound_shape_bottom)
}

/** Where a URI that the user opens from a message comes from. */
enum class MessageActionType { TEXT, FILE, CAROUSEL, IMAGE, LINK_MESSAGE_ACTION, WEBVIEW_MESSAGE_ACTION }

/** What a text cell shows and what its clicks call: the cell, a link in its text, an action button (uri, type). */
data class TextCellRendering(
    val state: TextCellState = TextCellState(),
    val onCellClicked: (String) -> Any? = {},
    val onCellTextClicked: (String) -> Unit = {},
    val onActionButtonClicked: (String, String) -> Unit = { _, _ -> }
) {
    fun toBuilder() = Builder(this)

    class Builder(rendering: TextCellRendering) {
        var state = rendering.state
        var onCellClicked = rendering.onCellClicked
        var onCellTextClicked = rendering.onCellTextClicked
        var onActionButtonClicked = rendering.onActionButtonClicked

        fun build() = TextCellRendering(state, onCellClicked, onCellTextClicked, onActionButtonClicked)
    }
}

/** The typing indicator's bubble colour. */
data class TypingIndicatorState(val backgroundColor: Int = 0)

/** What the typing-indicator cell shows. */
data class TypingIndicatorRendering(val state: TypingIndicatorState = TypingIndicatorState()) {
    fun toBuilder() = Builder(this)

    class Builder(rendering: TypingIndicatorRendering) {
        var state = rendering.state

        fun build() = TypingIndicatorRendering(state)
    }
}
