package app.dispatch2

import messagelog.ui.TextClickListener

/** A tap on a link in a message's text (kind 4): hands its URI to [listener]. */
class CellTextClickHandler(private val kind: Int, private val listener: TextClickListener) : (String) -> Unit {
    override fun invoke(uri: String) = listener.onUriClicked(uri)
}
