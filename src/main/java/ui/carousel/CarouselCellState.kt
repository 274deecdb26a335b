/*
 * Immutable state for a carousel cell: its list of cells, an optional avatar image and the
 * rendering settings.
 */
package ui.carousel

import ui.avatar.AvatarImageState

internal data class CarouselCellState(
    val cellData: List<CellState>,
    val avatarImageState: AvatarImageState?,
    val rendering: CarouselRendering,
)
