/*
 * Bundles a User that may be absent with settings, a success result and a client id into one
 * ActionResult.
 */
package app.conversation4

import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import zendesk.conversationkit.android.model.User

internal data class CheckForPersistedUserResult(
    val user: User?,
    val conversationKitSettings: ConversationKitSettings,
    val result: ConversationSuccess,
    val clientId: String
) : ActionResult()
