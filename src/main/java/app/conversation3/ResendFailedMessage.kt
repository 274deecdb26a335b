/*
 * Screen action carrying a failed message and its conversation id for resending.
 */
package app.conversation3

import com.bumptech.glide.ConversationScreenAction
import messaging.model.ConversationMessage

internal data class ResendFailedMessage(
    val failedMessageContainer: ConversationMessage,
    val conversationId: String,
) : ConversationScreenAction()
