/*
 * Cell state for a carousel's avatar slot, holding only its optional image state.
 */
package ui.carousel

import ui.avatar.AvatarImageState

internal data class AvatarCellState(
    val avatarImageState: AvatarImageState?,
) : CellState(2) {

    /**
     * The printed type name is Avatar.
     */
    override fun toString(): String {
        return "Avatar(avatarImageState=$avatarImageState)"
    }
}
