package io.flutter.plugin.platform

import android.app.Activity
import channel.MethodChannel

/** The platform plugin of [activity]: it tells the Dart side on the platform channel [b] when the system UI shows or hides. */
class PlatformPlugin(activity: Activity, @JvmField val b: Channel) {
    init {
        val decorView = activity.window.decorView
        @Suppress("DEPRECATION")
        decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this, decorView))
    }

    /** The platform channel: the method channel [b] of "flutter/platform". */
    class Channel(@JvmField val b: MethodChannel)
}
