package ui.bottomsheet

/**
 * Represents the configuration for the bottom sheet.
 *
 * @param builder The builder for the bottom sheet configuration.
 */
internal class BottomSheetConfig(builder: BottomSheetRenderingBuilder) {
    /**
     * Each value is read from the builder once, at construction; later reassignments on the
     * builder are not seen.
     */
    val onPrimaryClick = builder.onPrimaryClick
    val onSecondaryClick = builder.onSecondaryClick
    val sheetState = builder.sheetState

    fun toBuilder() = BottomSheetRenderingBuilder().also {
        it.onPrimaryClick = onPrimaryClick
        it.onSecondaryClick = onSecondaryClick
        it.sheetState = sheetState
    }
}
