package ui.bottomsheet

import androidx.annotation.ColorInt

/**
 * A data class that represents the state of the bottom sheet.
 *
 * @param messageText The message text to display in the bottom sheet
 * @param actionText The action button text to display in the bottom sheet
 * @param duration The duration for which the bottom sheet should be shown
 * @param showBottomSheet A boolean indicating whether the bottom sheet should be shown
 * @param backgroundColor The background color of the bottom sheet
 * @param messageTextColor The color of the message text
 * @param actionTextColor The color of the action button text
 */
data class BottomSheetState(
    val messageText: String,
    val actionText: String,
    val duration: Long,
    val showBottomSheet: Boolean,
    @ColorInt val backgroundColor: Int?,
    @ColorInt val messageTextColor: Int?,
    @ColorInt val actionTextColor: Int?,
)
