package messaging.ui

/** What a view shows in place of missing content: a text with an optional icon and colours. */
class Placeholder(
    val icon: Int?,
    val text: String,
    val textColor: Int?,
    val iconColor: Int?,
    val backgroundColor: Int?,
    val contentDescription: String?
)
