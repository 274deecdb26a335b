/*
 * Turns one SendMessageResult into MessageUpdated and ConversationUpdated events and hands them to
 * a ConversationListBuilder. accumulate passes each candidate object, together with its mapping
 * lambda, to addIfNotNull.
 */
package app.conversation4

import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationSuccess
import app.conversation.kit.MessageUpdated
import zendesk.conversationkit.android.model.Message

internal class MessageEventMapper(private val sendMessageResult: SendMessageResult) {
    /**
     * Every message is tagged with the conversation id stored in the send result, not one taken
     * from the message.
     */
    val sent = {
        message: Message ->
            MessageUpdated(
                conversationId = sendMessageResult.conversationId,
                message = message
            )
    }

    /**
     * The message event is offered before the merged-conversation event. A success value is cast
     * to Message?, so a null value is passed on as null.
     */
    val accumulate = {
        listBuilder: ConversationListBuilder ->

        // On failure the locally held message is reported instead of the server's copy
        listBuilder.addIfNotNull(
            obj = when (val result = sendMessageResult.result) {
                is ConversationSuccess -> result.value as Message?
                is ConversationFailure -> sendMessageResult.message
            },
            block = sent
        )
        listBuilder.addIfNotNull(
            obj = sendMessageResult.conversation,
            block = ConversationEventMapper.userMerged
        )
    }
}
