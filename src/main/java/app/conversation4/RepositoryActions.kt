package app.conversation4

import app.conversation.kit.ConnectionStatus
import app.model.ActivityData
import app.model.Environment
import app.model.EventData
import zendesk.conversationkit.android.model.Message

/*
 * The actions that the kit, the realtime client and the store itself give the repository, each
 * with what its handler reads.
 */

/** Sends [message], already shown as pending, to the server. */
data class SendMessage(val message: Message, val conversationId: String, val prevMostRecentMessage: Message = message) : ConversationAction()

/** Fetches a conversation anew and merges the local pending messages into it. */
data class RefreshConversation(val conversationId: String) : StoreAction()

/** Stores the visit type. */
data class SetVisitType(val payload: Environment) : StoreAction()

/** Attaches a proactive message to the conversation that its reply opened. */
data class SendProactiveMessageReferral(val proactiveMessageId: Int?, val conversationId: String) : StoreAction()

/** Tells the server of an activity of the user's in a conversation. */
data class SendConversationActivity(val activityData: ActivityData, val conversationId: String) : StoreAction()

/** Stores the client id. */
data class UpdateUser(val clientId: String) : StoreAction()

/** Sets a conversation's metadata on the server. */
data class UpdateConversation(val conversationId: String, val metadata: Map<String, Any>) : StoreAction()

/** Sends the device's push token. */
data class UpdatePushToken(val pushToken: String) : StoreAction()

/** Adds conversation fields to the metadata store. */
data class ActionWithAuthor(val fields: Map<String, Any>) : StoreAction()

/** Removes conversation fields from the metadata store. */
data class ActionWithChannel(val keys: List<String>) : StoreAction()

/** An activity that the realtime client reports. */
data class RealtimeActivityEvent(val event: EventData) : StoreAction()

/** Sets the user's locale on the server. */
data class UpdateAppUserLocale(val locale: String) : StoreAction()

/** The realtime connection's new status. */
data class RealtimeConnectionStatusUpdate(val connectionStatus: ConnectionStatus) : StoreAction()
