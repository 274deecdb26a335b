package textcell

import app.model.MessageActionItem

/** What a text cell shows: the text, its action buttons, colours and the bubble drawable. */
data class TextCellState(
    val messageText: String = "",
    val actions: List<MessageActionItem>? = null,
    val outboundMessageTextColor: Int = 0,
    val backgroundColor: Int = 0,
    val backgroundShape: Int = 0,
    val actionColor: Int? = null,
    val disabledActionColor: Int? = null
)
