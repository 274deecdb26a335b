package content

/** The kinds of message content a list row describes. */
enum class MessageType { TEXT, IMAGE, FILE, FORM, CAROUSEL }
