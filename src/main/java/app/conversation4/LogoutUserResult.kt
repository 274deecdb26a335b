/*
 * The outcome of a logout, with settings, config and result, but without the client id that the
 * login result has.
 */
package app.conversation4

import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.OperationResult
import app.model.KitConfig

data class LogoutUserResult(
        val conversationKitSettings: ConversationKitSettings,
        val config: KitConfig,
        val result: OperationResult
) : ConversationResult()
