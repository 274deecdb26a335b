/*
 * Converts a received MessageDto to a Message and reports it to the action handler as
 * MessageReceived, together with its conversation id.
 */
package realtime

import app.conversation4.MessageReceived
import util.toMessage
import zendesk.conversationkit.android.internal.rest.model.MessageDto

internal class SendMessageCoroutine(
    private val client: SunCoFayeClient,
    private val conversationId: String,
    private val messageDto: MessageDto,
) {

    internal suspend fun run() =
        client.actionHandler.handle(MessageReceived(conversationId, messageDto.toMessage()))
}
