/*
 * Opens the realtime connection: after a delay it sends a Bayeux handshake, then reports a
 * connecting status to the action handler and, if the client is already up, a connected status.
 */
package realtime

import app.conversation4.RealtimeConnectionStatusUpdate
import app.conversation.kit.ConnectionStatus
import com.google.android.gms.common.internal.BayeuxOptionalFields
import ik.HandshakeMessage
import kotlinx.coroutines.delay

internal class ConnectRealtimeCoroutine(private val client: SunCoFayeClient) {

    internal suspend fun run() {
        // connectDelay is counted in settings.timeUnit, so a value of 2 with SECONDS waits 2000
        // ms.
        delay(client.settings.timeUnit.toMillis(client.settings.connectDelay))

        client.realtimeClient.sendMessage(HandshakeMessage(emptyList(), BayeuxOptionalFields(null), BayeuxOptionalFields(null)))

        client.actionHandler.handle(RealtimeConnectionStatusUpdate(ConnectionStatus.CONNECTING_REALTIME))

        // This is checked right after the send; if the flag is still false here, this call reports
        // only CONNECTING_REALTIME.
        if (client.realtimeClient.connected) {
            client.actionHandler.handle(RealtimeConnectionStatusUpdate(ConnectionStatus.CONNECTED_REALTIME))
        }

    }
}
