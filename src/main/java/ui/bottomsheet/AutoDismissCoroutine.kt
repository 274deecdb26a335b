/*
 * Waits the sheet's configured duration, then cancels the dialog if it is still showing.
 */
package ui.bottomsheet

import kotlinx.coroutines.delay

internal suspend fun BottomSheetView.autoDismiss() {
    delay(renderState.sheetState.duration)

    if (isShowing) {
        cancel()
    }
}
