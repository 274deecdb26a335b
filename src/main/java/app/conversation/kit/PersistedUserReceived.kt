/*
 * Event carrying a single User when a persisted user is received.
 */
package app.conversation.kit

import zendesk.conversationkit.android.model.User

internal data class PersistedUserReceived(
    val user: User,
) : ConversationEvent()
