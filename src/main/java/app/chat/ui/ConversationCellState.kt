/*
 * Holds the values one conversation row binds: texts, an optional avatar and badge color, the
 * unread count and a click callback.
 */
package app.chat.ui

import avatar.AvatarImageState

data class ConversationCellState(
    val participants: String,
    val lastMessage: String,
    val avatarImageState: AvatarImageState?,
    val dateTimeStamp: String,
    val unreadMessagesCount: Int,
    val clickListener: () -> Unit,
    val unreadMessagesCountColor: Int?
)
