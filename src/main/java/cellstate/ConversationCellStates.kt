/*
 * Builds a row's display state from a conversation item that may be null, using empty text and a
 * zero count when the item or a field is missing.
 */
package cellstate

import android.view.View
import app.chat.ui.ConversationCellState
import avatar.AvatarImageState
import avatar.AvatarShape
import messaging.model.ConversationItem

/** A list row's cell state: a tap hands [item] to the click action. */
object ConversationCellStates {
    /**
     * The view is unused. No avatar is made for a null or empty URL, and tapping a row with no
     * item does nothing.
     */
    @Suppress("UNUSED_PARAMETER")
    fun toCellState(item: ConversationItem?, view: View, onClick: (Any?) -> Unit) = ConversationCellState(
        participants = item?.name.orEmpty(),
        lastMessage = item?.preview.orEmpty(),
        avatarImageState = item?.avatarUrl?.takeIf { it.isNotEmpty() }?.let { AvatarImageState(android.net.Uri.parse(it), AvatarShape.CIRCLE) },
        dateTimeStamp = item?.timeText.orEmpty(),
        unreadMessagesCount = item?.unreadCount ?: 0,
        clickListener = { if (item != null) onClick(item) },
        unreadMessagesCountColor = item?.colorDefault,
    )
}
