package app.conversation4

import app.conversation.kit.ConnectionStatus
import app.conversation.kit.ConversationResult as OperationResult
import app.model.EventData
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.User

/* The repository's results, each with what the store makes of it. */

/** The user fetched anew, with its default conversation. */
data class RefreshUserResult(val result: OperationResult, val conversation: Conversation?) : ActionResult()

/** The outcome of sending the push token [update]. */
data class UpdatePushTokenResult(val result: OperationResult, val update: String) : ActionResult()

/** The user's access was reset; [jwt] logs the user in again. */
data class ConnectionResult(val jwt: String?) : ActionResult()

/** An activity in a conversation, with the conversation as last synced (null when never synced). */
data class ActivityEventResult(val updateData: EventData, val originalConversation: Conversation?) : ActionResult()

/** A new connection status, passed on unchanged. */
data class ConnectionStatusResult(val connectionStatus: ConnectionStatus) : ActionResult()

/** The user that was stored at an earlier start. */
data class PersistedUserRetrieveResult(val user: User) : ActionResult()

/** A conversation fetched anew. */
data class RefreshConversationResult(val result: OperationResult) : ActionResult()

/** A message that another participant or device sent. */
data class MessageReceivedResult(val event: Message, val conversationId: String, val conversation: Conversation?) : ActionResult()

/** A message shown as pending; [metadataUpdated] tells that [metadata] is to be sent first. */
data class PendingResult(
    val message: Message,
    val conversationId: String,
    val conversation: Conversation,
    val metadataUpdated: Boolean,
    val metadata: Map<String, Any>
) : ActionResult()

data class UpdateUserResult(val clientId: String) : ActionResult()
