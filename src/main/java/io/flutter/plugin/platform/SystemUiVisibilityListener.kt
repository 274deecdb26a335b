@file:Suppress("DEPRECATION")

package io.flutter.plugin.platform

import android.view.View
import app.tasks2.DispatchRunnable

/** Hears the system UI's visibility for the platform plugin [plugin] and reports each change from [view]'s thread. */
class SystemUiVisibilityListener(@JvmField val plugin: PlatformPlugin, private val view: View) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        view.post(DispatchRunnable(visibility, 2, this))
    }
}
