package vg

import android.support.v4.media.ActivityPluginBinding
import app.imagepicker.BinaryMessenger
import channel.MethodChannel
import embedding.GeneratedPluginRegistrant.IMAGE_PICKER_CHANNEL

/**
 * The image picker plugin. Attached to an activity through its binding, it keeps its activity
 * state (a shape 4 [ActivityPluginBinding]: the delegate, the API on the messenger and the lifecycle observer).
 */
class ImagePickerPlugin(private val messenger: BinaryMessenger) {
    var state: ActivityPluginBinding? = null

    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val activity = binding.getActivity()!!
        state = ActivityPluginBinding(this, activity.application, activity, messenger, this, binding)
    }

    /** Drops the state of [activity]: the API, the result listener and the lifecycle observer. */
    fun onActivityDestroyed(activity: android.app.Activity) {
        val current = state ?: return
        if (current.getActivity() !== activity) return
        setUp(messenger, null)
        (current.f as ActivityPluginBinding).removeActivityResultListener(current.d as ImagePickerDelegate)
        (current.h as androidx.lifecycle.Lifecycle).removeObserver(current.e as PickerLifecycleObserver)
        state = null
    }

    companion object {
        /** Sets up the plugin's API on [messenger]: resizeImage and pickImage go to [api]'s delegate; null removes it. */
        @JvmStatic
        fun setUp(messenger: BinaryMessenger, api: ImagePickerPlugin?) {
            MethodChannel(messenger, IMAGE_PICKER_CHANNEL).setMethodCallHandler(api?.let { plugin -> { call, result ->
                val delegate = plugin.state!!.d as ImagePickerDelegate
                when (call.method) {
                    "resizeImage" -> result.onResult(delegate.resizer.resizeImage(call.argument("path"), call.argument("maxWidth"), call.argument("maxHeight"), call.argument("quality") ?: 100))
                    "pickImage" -> delegate.pickImage(call, result)
                    else -> result.notImplemented()
                }
            } })
        }
    }
}
