/*
 * Screen action carrying message text, optional payload and metadata, and conversation id.
 */
package app.conversation3

import com.bumptech.glide.ConversationScreenAction

data class SendTextMessage(
    val textMessage: String,
    val payload: String?,
    val metadata: Map<String, Any>?,
    val conversationId: String,
) : ConversationScreenAction()
