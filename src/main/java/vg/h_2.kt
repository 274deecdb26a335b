package vg

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Observes the activity's lifecycle for the image picker: when the activity ends, the plugin lets it go. */
class h_2(private val plugin: i_2, private val activity: Activity) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) = plugin.onActivityDestroyed(activity)
}
