/*
 * Function object that copies an AvatarViewRendering through its builder, replacing only the
 * avatar image state with the one from the given avatar cell.
 */
package ui.carousel

import ui.avatar.AvatarViewRendering

internal class CarouselStateUpdate(
    private val avatarCell: AvatarCellState,
) : (AvatarViewRendering) -> AvatarViewRendering {
    override fun invoke(avatarViewRendering: AvatarViewRendering): AvatarViewRendering {
        return avatarViewRendering.toBuilder()
            .withAvatarImageState { avatarCell.avatarImageState }
            .build()
    }
}
