package core

import android.content.Context
import app.events.EventRunnable
import app.imagepicker.BinaryMessenger
import app.imagepicker.StandardMessageCodec
import apps.FirebaseApp
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.BasicMessageChannel
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import support.Errors

/**
 * The Firebase core plugin. On [INITIALIZE_CORE] it answers the [PluginInfo] of every app of the
 * platform, each with the constants of every registered plugin, or the first error.
 */
class PluginRegistry(private val context: Context) {
    /** The info of [app], completed on [executor]: its constants wait for the plugins. */
    private fun pluginInfo(app: com.google.firebase.FirebaseApp): Task<Any> {
        val tcs = TaskCompletionSource<Any>()
        executor.execute(EventRunnable(this, FirebaseApp.of(app), tcs, 21))
        return tcs.task
    }

    fun setUp(messenger: BinaryMessenger) {
        BasicMessageChannel(messenger, INITIALIZE_CORE, StandardMessageCodec(), null).setMessageHandler { _, reply ->
            executor.execute {
                val infos = com.google.firebase.FirebaseApp.getApps(context).map(::pluginInfo)
                Tasks.whenAll(infos).addOnCompleteListener(direct) {
                    reply.reply(if (it.isSuccessful) listOf(infos.map { info -> (info.result as PluginInfo).toList() }) else Errors.wrapError(it.exception!!))
                }
            }
        }
    }

    companion object {
        const val INITIALIZE_CORE = "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.initializeCore"

        /** Runs the plugin's work off the main thread, as its blocking waits require. */
        @JvmField val executor: Executor = Executors.newCachedThreadPool()

        @JvmField val direct = Executor { it.run() }

        @JvmStatic
        fun optionsToMap(options: com.google.firebase.FirebaseOptions) = FirebaseOptions(
            options.apiKey, options.applicationId, options.gcmSenderId, options.projectId, options.databaseUrl, options.storageBucket
        )
    }
}
