/*
 * Wires every plugin of the build to the activity's messenger; BaseActivity.onCreate calls
 * registerWith after the messenger is made and before the activity listeners run. Plugins that
 * need the activity add a listener to activityListeners, which BaseActivity calls with itself once
 * registration is done and with null on destroy. The image compress channel hands each request to
 * a thread pool of its own.
 */
package embedding

import core.PluginRegistry
import instances.FirebaseInstanceHandler
import messaging.MessagingHandler
import app.apps.AppListLoader
import app.dispatch.DispatchRunnable
import appcontext.ContextHolder
import channel.MethodChannel
import compress.ImageRequest
import io.flutter.plugin.platform.PlatformPlugin
import java.util.concurrent.Executors
import i5.ImageTransfer
import plugin.MessagingPlugin
import unnamed.WakelockApiSetup
import wakelock.Wakelock
import wakelock.WakelockPlugin

/** Registers every plugin in the build on the activity's engine, as the Flutter tool's generated registrant does. */
object GeneratedPluginRegistrant {
    const val IMAGE_EDITOR_CHANNEL = "kai/image_editor"
    const val IMAGE_PICKER_CHANNEL = "kai/image_picker"
    const val INSTALLED_APPS_CHANNEL = "kai/installed_apps"
    const val IMAGE_COMPRESS_CHANNEL = "kai/image_compress"
    const val MESSAGING_CHANNEL = "kai/messaging"

    @JvmStatic
    fun registerWith(activity: BaseActivity) {
        val context = activity.applicationContext
        // Stored before any plugin below is constructed.
        ContextHolder.applicationContext = context
        val wakelock = WakelockPlugin()
        wakelock.wakelock = Wakelock()
        WakelockApiSetup.setUp(activity.messenger, wakelock)
        // This listener also gets null on destroy, so the wakelock's activity is cleared then.
        activity.activityListeners.add { wakelock.wakelock?.activity = it }
        PluginRegistry(activity.applicationContext).setUp(activity.messenger)
        FirebaseInstanceHandler().setUp(activity.messenger)
        MessagingHandler().setUp(activity.messenger)

        MethodChannel(activity.messenger, IMAGE_EDITOR_CHANNEL).setMethodCallHandler(ImageTransfer(context)::onMethodCall)
        val imagePicker = vg.ImagePickerPlugin(activity.messenger)
        // Only the non-null call attaches the picker; the null call on destroy does nothing.
        activity.activityListeners.add { if (it != null) imagePicker.onAttachedToActivity(activity.binding) }
        MethodChannel(activity.messenger, INSTALLED_APPS_CHANNEL).setMethodCallHandler(AppListLoader(context)::onMethodCall)
        // A cached pool, so each compress request runs on a worker thread and idle threads are
        // reused.
        val compressor = Executors.newCachedThreadPool()
        MethodChannel(activity.messenger, IMAGE_COMPRESS_CHANNEL).setMethodCallHandler { call, result ->
            if (call.method != "compressWithList") return@setMethodCallHandler result.notImplemented()
            compressor.execute(DispatchRunnable(15, ImageRequest(call, result), context))
        }
        // Held in a local because MessagingPlugin takes this channel as well as being its handler.
        val messaging = MethodChannel(activity.messenger, MESSAGING_CHANNEL)
        messaging.setMethodCallHandler(MessagingPlugin(context, messaging)::onMethodCall)
        // The plugin is built with the activity and a channel on flutter/platform; the instance is
        // not stored.
        PlatformPlugin(activity, PlatformPlugin.Channel(MethodChannel(activity.messenger, "flutter/platform")))
    }
}
