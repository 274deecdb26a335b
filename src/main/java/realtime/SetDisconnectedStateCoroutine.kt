/*
 * Sends the same DISCONNECTED status update as DisconnectRealtimeCoroutine to the client's action
 * handler.
 */
package realtime

import app.conversation4.RealtimeConnectionStatusUpdate
import app.conversation.kit.ConnectionStatus

internal class SetDisconnectedStateCoroutine(private val client: SunCoFayeClient) {

    internal suspend fun run() =
        client.actionHandler.handle(RealtimeConnectionStatusUpdate(ConnectionStatus.DISCONNECTED))
}
