package zendesk.conversationkit.android.model

/** A conversation of the user's. */
data class Conversation(val id: String)

/** The app user. */
data class User(val id: String, val externalId: String?)

/** A merge of two users, told by the realtime channel. */
class UserMerge
