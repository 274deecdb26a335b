/*
 * Loads with context, channelKey and config through the shared MessagingClient.serializer, then
 * sends Success's value to onSuccess or Failure's error, cast to Throwable, to onFailure.
 */
package app.messaging2

import android.content.Context
import lk.ChannelConfig

class InitializeCoroutine(
    val context: Context,
    val channelKey: String,
    val config: ChannelConfig,
    val onFailure: ErrorListener,
    val onSuccess: SuccessListener
) {
    suspend fun run() {
        when (val result = MessagingClient.serializer.load(context, channelKey, config)) {
            is Success -> onSuccess.onSuccess(result.value)
            is Failure -> onFailure.onFailure(result.error as Throwable)
        }
    }
}
