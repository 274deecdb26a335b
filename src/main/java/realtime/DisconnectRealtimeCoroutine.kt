/*
 * Reports a DISCONNECTED realtime status to the client's action handler and returns what handle
 * returns.
 */
package realtime

import app.conversation4.RealtimeConnectionStatusUpdate
import app.conversation.kit.ConnectionStatus

internal class DisconnectRealtimeCoroutine(private val client: SunCoFayeClient) {

    internal suspend fun run() =
        client.actionHandler.handle(RealtimeConnectionStatusUpdate(ConnectionStatus.DISCONNECTED))
}
