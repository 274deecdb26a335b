package vg

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Observes the activity's lifecycle for the image picker: when the activity ends, the plugin lets it go. */
class PickerLifecycleObserver(private val plugin: ImagePickerPlugin, private val activity: Activity) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) = plugin.onActivityDestroyed(activity)
}
