package zendesk.messaging.android.internal.conversationslistscreen.conversation.cache

/** The last business author seen in a conversation: its name [authorName] and avatar URL [avatarUrl]. */
data class ConversationsListUIPersistenceItem(val conversationId: String, val authorName: String, val avatarUrl: String)
