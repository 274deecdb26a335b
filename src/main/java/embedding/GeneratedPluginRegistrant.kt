package embedding

import core.PluginRegistry
import instances.FirebaseInstanceHandler
import messaging.MessagingHandler
import unnamed.WakelockApiSetup
import wakelock.Wakelock
import wakelock.WakelockPlugin

/** Registers every plugin in the build on the activity's engine, as the Flutter tool's generated registrant does. */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(activity: BaseActivity) {
        val wakelock = WakelockPlugin()
        wakelock.wakelock = Wakelock()
        WakelockApiSetup.setUp(activity.messenger, wakelock)
        activity.activityListeners.add { wakelock.wakelock?.b = it }
        PluginRegistry(activity.applicationContext).setUp(activity.messenger)
        FirebaseInstanceHandler().setUp(activity.messenger)
        MessagingHandler().setUp(activity.messenger)
    }
}
