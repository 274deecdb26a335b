package ui.bottomsheet

/**
 *
 * A singleton lambda class that returns the same BottomSheetConfig
 *
 */
internal class IdentityTransform private constructor() : (BottomSheetConfig) -> BottomSheetConfig {
    override fun invoke(it: BottomSheetConfig): BottomSheetConfig = it
    companion object {
        /**
         * Passed to render to reapply the current config without changing it.
         */
        val IDENTITY = IdentityTransform()
    }
}
