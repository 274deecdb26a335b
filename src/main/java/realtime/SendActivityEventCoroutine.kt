/*
 * Builds EventData from a realtime activity event and passes it to the client's action handler as
 * a RealtimeActivityEvent. Display text, avatar, author name and user id are taken straight from
 * the event.
 */
package realtime

import app.conversation4.RealtimeActivityEvent
import app.model.ActivityData
import app.model.AuthorType
import app.model.EventData
import util.toLocalDateTime
import zendesk.conversationkit.android.internal.faye.WsActivityEventDto
import zendesk.conversationkit.android.internal.faye.WsConversationDto

internal class SendActivityEventCoroutine(
    private val client: SunCoFayeClient,
    private val event: WsActivityEventDto,
    private val conversationId: String,
    private val conversation: WsConversationDto,
) {

    internal suspend fun run() {
        // eventType is null when no ActivityData entry matches the event's type, and authorType is
        // null when no AuthorType entry matches its role.
        val eventData = EventData(
            conversationId = conversationId,
            eventType = ActivityData.values().find { it.type == event.type },
            displayText = event.displayText,
            avatarUrl = event.data.avatarUrl,
            authorName = event.data.authorName,
            authorType = AuthorType.values().find { a -> a.value == event.role },
            createdAt = when (AuthorType.BUSINESS.value == event.role) {
                // Events from the business role take the conversation's timestamp. Any other role,
                // including an unknown one, uses the event's own timestamp.
                true -> conversation.timestamp.toLocalDateTime()
                else -> event.data.timestamp.toLocalDateTime()
            },
            userId = event.data.userId,
        )

        client.actionHandler.handle(RealtimeActivityEvent(eventData))
    }
}
