/*
 * Screen action carrying a completed form's field results, its form message and conversation id.
 */
package app.conversation3

import com.bumptech.glide.ConversationScreenAction
import messaging.model.ConversationMessage

data class SendFormResponse(
    val fields: List<FieldResult<FormFieldValue>>,
    val formMessageContainer: ConversationMessage,
    val conversationId: String,
) : ConversationScreenAction()
