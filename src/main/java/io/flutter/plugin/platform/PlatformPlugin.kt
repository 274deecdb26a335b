package io.flutter.plugin.platform

import android.app.Activity
import channel.MethodChannel

/** The platform plugin of [activity]: it tells the Dart side on the platform channel [channel] when the system UI shows or hides. */
class PlatformPlugin(activity: Activity, @JvmField val channel: Channel) {
    init {
        val decorView = activity.window.decorView
        @Suppress("DEPRECATION")
        decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this, decorView))
    }

    /** The platform channel: the method channel [methodChannel] of "flutter/platform". */
    class Channel(@JvmField val methodChannel: MethodChannel)
}
