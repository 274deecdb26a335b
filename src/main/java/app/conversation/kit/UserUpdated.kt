/*
 * Event carrying the updated user model received from the conversation kit.
 */
package app.conversation.kit

import zendesk.conversationkit.android.model.User

internal data class UserUpdated(
    val user: User,
) : ConversationEvent()
