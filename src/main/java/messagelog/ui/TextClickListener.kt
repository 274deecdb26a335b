package messagelog.ui

/** Opens a URI that the user tapped in a message's text. */
fun interface TextClickListener {
    fun onUriClicked(uri: String)
}
