package app.messaging

import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationResult
import app.conversation.kit.ConversationSuccess
import app.model.Environment

/** The connection statuses that the visit-type step is given. */
class ConnectionStatusMappings

/** The kit's visit type, as a result: a failure when the kit has no store state to read it from. */
internal suspend fun ConversationKit.fetchVisitTypeResult(): ConversationResult =
    try { ConversationSuccess(fetchVisitType()) } catch (e: Exception) { ConversationFailure(e) }

internal suspend fun ConversationKit.setState(environment: Environment) = setVisitType(environment)
