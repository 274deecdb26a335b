/*
 * A store action that asks for a conversation's messages before the given timestamp.
 */
package app.conversation4

data class LoadMoreMessages(
        val conversationId: String,
        val beforeTimestamp: Double
) : StoreAction()
