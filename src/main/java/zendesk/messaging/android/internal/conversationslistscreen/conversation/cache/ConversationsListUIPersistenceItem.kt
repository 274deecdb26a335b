package zendesk.messaging.android.internal.conversationslistscreen.conversation.cache

/** The last business author seen in a conversation: its name [b] and avatar URL [c]. */
data class ConversationsListUIPersistenceItem(val conversationId: String, val b: String, val c: String)
