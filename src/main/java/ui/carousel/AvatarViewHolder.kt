/*
 * View holder that exposes the avatar image view of an avatar carousel cell.
 */
package ui.carousel

import android.view.View
import androidx.core.view.ViewCompat
import com.beldator.kai.R
import zendesk.ui.android.conversation.avatar.AvatarImageView

internal class AvatarViewHolder(
    view: View,
) : CellViewHolder(view) {

    /**
     * Throws when the holder is built if the layout lacks this id.
     */
    val avatarView: AvatarImageView = ViewCompat.requireViewById(view, R.id.zuia_carousel_list_item_avatar)
}
