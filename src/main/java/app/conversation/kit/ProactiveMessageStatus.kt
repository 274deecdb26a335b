package app.conversation.kit

/** What became of a proactive message: shown to the user, or answered by a reply. */
enum class ProactiveMessageStatus { DISPLAYED, REPLIED_TO }
