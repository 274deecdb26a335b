/*
 * Sends one message to Play services' messaging service for each request. Each send binds anew,
 * posts the message once connected, unbinds, and reports the outcome through a task. A single
 * client per process is built on the application context.
 */
package i9

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException

/**
 * Sends requests to Play services' messaging service over a [Messenger] on its bound binder. A
 * request's task completes once the message is handed over, or fails when the service is missing.
 */
class MessengerClient private constructor(private val context: Context) {
    @JvmField var nextRequestId = 0

    fun send(request: MessengerRequest): Task<Any?> {
        // The task is completed in exactly one place: the connection callback when binding
        // succeeds, or the bind check below when it fails.
        val done = TaskCompletionSource<Any?>()
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder) {
                // Message.obtain carries the request id as arg1 and its flags as arg2, with no
                // reply handler.
                val message = Message.obtain(null, request.what, request.id, request.flags)
                // The bundle carries the caller's package under "pkg" and the request's own data
                // under "data".
                message.data = Bundle().apply { putString("pkg", context.packageName); putBundle("data", request.data) }
                try {
                    Messenger(service).send(message)
                    // A null result only means the service took the message; no reply is awaited.
                    done.setResult(null)
                } catch (e: RemoteException) {
                    done.setException(e)
                }
                // Unbinds whether the send succeeded or threw, so each connection is used for one
                // message.
                context.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        val intent = Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms")
        // When binding is refused the callback never runs, so the task fails here instead.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) done.setException(IOException("MISSING_INSTANCEID_SERVICE"))
        return done.task
    }

    companion object {
        private var instance: MessengerClient? = null

        /**
         * Keeps only the application context, so the first caller's activity is not held.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MessengerClient =
            instance ?: MessengerClient(context.applicationContext).also { instance = it }
    }
}
