package wakelock

import android.app.Activity
import android.view.WindowManager
import com.google.firebase.messaging.NotAvailableException
import unnamed.ToggleMessage

/** Keeps the screen on through the window of the attached activity. */
class Wakelock {
    /** The attached activity, or null while none is. */
    @JvmField var activity: Activity? = null

    /** Sets or clears FLAG_KEEP_SCREEN_ON; with no activity it throws NotAvailableException. */
    fun toggle(message: ToggleMessage) {
        val window = (activity ?: throw NotAvailableException()).window
        if (message.enabled!!) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
