package m2

import android.app.Activity

/** The source of an activity's window layout info: it calls each registered callback with every change. */
interface WindowBackend {
    fun registerLayoutChangeCallback(activity: Activity, callback: (Any) -> Unit)

    fun unregisterLayoutChangeCallback(callback: (Any) -> Unit)
}
