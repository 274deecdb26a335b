/*
 * Groups settings, a KitConfig, a ConversationResult, the client id and an optional pending push
 * token into one ActionResult.
 */
package app.conversation4

import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationResult
import app.model.KitConfig

internal data class CreateUserResult(
    val conversationKitSettings: ConversationKitSettings,
    val config: KitConfig,
    val result: ConversationResult,
    val clientId: String,
    val pendingPushToken: String?
) : ActionResult()
