/*
 * Retries the realtime connection: it waits reconnectDelay in settings.timeUnit, counts the
 * attempt, then sends a new Bayeux handshake.
 */
package realtime

import com.google.android.gms.common.internal.BayeuxOptionalFields
import ik.HandshakeMessage
import kotlinx.coroutines.delay

internal class ReconnectRealtimeCoroutine(private val client: SunCoFayeClient) {

    internal suspend fun run() {
        delay(client.settings.timeUnit.toMillis(client.settings.reconnectDelay))

        // The count goes up before the send, so an attempt whose send fails is still counted.
        client.reconnectCount++

        client.realtimeClient.sendMessage(HandshakeMessage(emptyList(), BayeuxOptionalFields(null), BayeuxOptionalFields(null)))
    }
}
