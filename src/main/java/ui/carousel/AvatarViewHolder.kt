package ui.carousel

import android.view.View
import com.beldator.kai.R
import zendesk.ui.android.conversation.avatar.AvatarImageView

/**
 * Holder for the avatar cell, which the carousel always places first.
 */
internal class AvatarViewHolder(
    view: View,
) : CellViewHolder(view) {

    val avatarView: AvatarImageView = view.findViewById(R.id.zuia_carousel_list_item_avatar)
}
