package realtime

import com.google.android.gms.common.internal.w_2
import ik.HandshakeMessage
import kotlinx.coroutines.delay

internal class ReconnectRealtimeCoroutine(private val client: EventSinkWriter) {

    internal suspend fun run() {
        delay(client.settings.timeUnit.toMillis(client.settings.reconnectDelay))

        // Counted before the subscription is resent, so the count includes this attempt.
        client.reconnectCount++

        client.realtimeClient.sendMessage(HandshakeMessage(emptyList(), w_2(null), w_2(null)))
    }
}
