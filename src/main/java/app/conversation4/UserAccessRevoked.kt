/*
 * Bundles settings, a KitConfig and a ConversationResult into one ActionResult. Its fields match
 * the first three of CreateUserResult.
 */
package app.conversation4

import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationResult
import app.model.KitConfig

internal data class UserAccessRevoked(
    val conversationKitSettings: ConversationKitSettings,
    val config: KitConfig,
    val result: ConversationResult
) : ActionResult()
