package app.conversation4

import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.OperationResult
import app.model.AppSettings2

/**
 * Same settings and config as LoginUserResult, but with no clientId.
 */
data class LogoutUserResult(
        val conversationKitSettings: ConversationKitSettings,
        val config: AppSettings2,
        val result: OperationResult
) : ConversationResult()
