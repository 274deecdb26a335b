package app.model

/** An action button of a message cell: its [text], the [uri] it opens and the action [type]. */
data class MessageActionItem(val text: String, val uri: String?, val fallback: String? = null, val type: String? = null)
