package app.conversation4

import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationResult
import app.model.AppSettings2

/**
 * Pairs the outcome with the settings and config it applies to.
 */
internal data class UserAccessRevoked(
    val conversationKitSettings: ConversationKitSettings,
    val config: AppSettings2,
    val result: ConversationResult
) : ActionResult()
