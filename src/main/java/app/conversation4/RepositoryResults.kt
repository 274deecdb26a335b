package app.conversation4

import app.conversation.kit.ConnectionStatus
import app.conversation.kit.ConversationResult as OperationResult
import app.model.EventData
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.User

/* The repository's results, each with what the store makes of it. */

data class ActionResultWithConversation(val result: OperationResult, val conversation: Conversation?) : ActionResult()

data class ActionSuccess(val result: OperationResult, val update: String) : ActionResult()

/** The user's access was reset; [jwt] logs the user in again. */
data class ConnectionResult(val jwt: String?) : ActionResult()

data class ConversationReadResult(val updateData: EventData, val originalConversation: Conversation?) : ActionResult()

data class SuccessResult(val connectionStatus: ConnectionStatus) : ActionResult()

/** The user that was stored at an earlier start. */
data class RedirectResult(val user: User) : ActionResult()

data class ResultWrapper(val result: OperationResult) : ActionResult()

/** A message that another participant or device sent. */
data class SendResult(val event: Message, val conversationId: String, val conversation: Conversation?) : ActionResult()

/** A message shown as pending; [metadataUpdated] tells that [metadata] is to be sent first. */
data class PendingResult(
    val message: Message,
    val conversationId: String,
    val conversation: Conversation,
    val metadataUpdated: Boolean,
    val metadata: Map<String, Any>
) : ActionResult()

data class UpdateUserResult(val clientId: String) : ActionResult()
