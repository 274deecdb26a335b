package plugin

import android.content.Context
import app.imagepicker.LoaderResult
import app.imagepicker.MethodCall
import app.messaging2.InitializeCoroutine
import app.messaging2.MessagingClient
import channel.MethodChannel
import kotlinx.coroutines.launch
import lk.ChannelConfig
import unnamed.LogoutAction
import unnamed.ResultCallback
import unnamed.ZendeskLoginHandler

/**
 * The chat plugin. Dart calls "initialize" (channelKey, baseUrl), "login" (jwt) and "logout" on
 * [channel]; each call is answered at once (a call before initialize with an error), and its outcome
 * and the SDK's events go back to Dart on the channel.
 */
class MessagingPlugin(private val context: Context, channel: MethodChannel) {
    private val handler = ZendeskLoginHandler(this, channel)

    fun onMethodCall(call: MethodCall, result: LoaderResult) {
        try {
            when (call.method) {
                "initialize" -> MessagingClient.applicationScope.launch {
                    val config = ChannelConfig(call.argument("baseUrl")!!)
                    InitializeCoroutine(context, call.argument("channelKey")!!, config, ResultCallback(handler, 3), ResultCallback(handler, 2)).run()
                }
                "login" -> {
                    MessagingClient.instance.addEventListener(handler.listener)
                    handler.login(call.argument("jwt")!!)
                }
                "logout" -> LogoutAction(handler).execute()
                else -> return result.notImplemented()
            }
            result.onResult(null)
        } catch (e: UninitializedPropertyAccessException) {
            result.onResult(null, "not_initialized", e.message)
        }
    }
}
