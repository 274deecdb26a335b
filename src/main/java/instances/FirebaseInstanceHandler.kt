package instances

import app.events.EventRunnable
import app.imagepicker.BinaryMessenger
import app.imagepicker.StandardMessageCodec
import apps.FirebaseApp
import auth.ResultCallback
import auth.SignInRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.BasicMessageChannel
import core.PluginRegistry
import errors.FirebaseError
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import support.Errors

/**
 * The Firebase auth plugin: [GET_ID_TOKEN] ([appName, forceRefresh]) answers the ID token of the
 * app's signed-in user, or the error [code, message, null]. Its constants hold the signed-in user.
 */
class FirebaseInstanceHandler : FlutterFirebasePlugin {
    override fun getPluginConstantsForFirebaseApp(app: FirebaseApp): Task<Map<String, Any?>> {
        val tcs = TaskCompletionSource<Map<String, Any?>>()
        PluginRegistry.executor.execute(EventRunnable(this, tcs, app, 22))
        return tcs.task
    }

    fun setUp(messenger: BinaryMessenger) {
        FlutterFirebasePluginRegistry.registerPlugin(CHANNEL, this)
        BasicMessageChannel(messenger, GET_ID_TOKEN, StandardMessageCodec(), null).setMessageHandler { message, reply ->
            val args = message as List<*>
            val callback = object : ResultCallback {
                override fun onSuccess(result: Any?) = reply.reply(listOf(result))

                override fun onFailure(error: Any?) = reply.reply(
                    if (error is FirebaseError) listOf(error.errorCode, error.message, null) else Errors.wrapError(error as Throwable)
                )
            }
            PluginRegistry.executor.execute(EventRunnable(SignInRequest(args[0] as String), callback, args[1], 20))
        }
    }

    companion object {
        const val CHANNEL = "plugins.flutter.io/firebase_auth"
        const val GET_ID_TOKEN = "dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthUserHostApi.getIdToken"
    }
}

/**
 * The constants a plugin answers for [target]: for the messaging instance whether auto-init is on,
 * for an app its signed-in user. [handler] is the plugin asking.
 */
class InstanceResult(val handler: Any, target: Any) : HashMap<String, Any?>() {
    init {
        if (target is FirebaseMessaging) {
            put("isAutoInitEnabled", target.isAutoInitEnabled)
        } else {
            FirebaseAuth.getInstance(target as FirebaseApp).currentUser?.let { put("APP_CURRENT_USER", mapOf("uid" to it.uid)) }
        }
    }
}
