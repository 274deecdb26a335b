/*
 * The outcome of a login, carrying the ConversationKitSettings, the KitConfig, the operation
 * result and a client id.
 */
package app.conversation4

import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.OperationResult
import app.model.KitConfig

data class LoginUserResult(
        val conversationKitSettings: ConversationKitSettings,
        val config: KitConfig,
        val result: OperationResult,
        val clientId: String
) : ConversationResult()
