/*
 * ConversationAction that wraps one UserMerge payload, compared by value.
 */
package app.conversation4

import zendesk.conversationkit.android.model.UserMerge

internal data class UserMergeReceived(val data: UserMerge) : ConversationAction()
