/*
 * Runs an action on a view when executed. Mode 0 sends a focused accessibility event and then
 * requests focus from touch; any other mode value shows the soft keyboard for the view.
 */
package app.ui.focus

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager

class FocusKeyboardRunnable(
    @JvmField val view: View,
    @JvmField val modeRequestFocusGainAccessibility: Int,
) : Runnable {
    override fun run() {
        when (modeRequestFocusGainAccessibility) {
            0 -> requestFocusGainAccessibility()
            else -> openKeyboard()
        }
    }

    private fun requestFocusGainAccessibility() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        view.requestFocusFromTouch()
    }

    private fun openKeyboard() {
        val inputMethodManager: InputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
