package io.flutter.plugins.firebase.core

import apps.FirebaseApp
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/* Stand-ins for the Flutter Firebase core plugin's registry, which no registry serves. */

/** A Firebase plugin that gives constants for each app. */
interface FlutterFirebasePlugin {
    fun getPluginConstantsForFirebaseApp(app: FirebaseApp): Task<Map<String, Any?>>
}

/** The Firebase plugins by channel name. */
object FlutterFirebasePluginRegistry {
    private val plugins = LinkedHashMap<String, FlutterFirebasePlugin>()

    @JvmStatic
    fun registerPlugin(channelName: String, plugin: FlutterFirebasePlugin) {
        synchronized(plugins) { plugins[channelName] = plugin }
    }

    /** Every plugin's constants for [app] by channel name; fails with the first plugin that fails. */
    @JvmStatic
    fun getPluginConstantsForFirebaseApp(app: FirebaseApp): Task<Map<String, Any?>> {
        val entries = synchronized(plugins) { plugins.entries.map { it.key to it.value.getPluginConstantsForFirebaseApp(app) } }
        return Tasks.whenAll(entries.map { it.second }).continueWith({ it.run() }) { done ->
            done.exception?.let { throw it }
            entries.associate { it.first to it.second.result }
        }
    }
}
