/*
 * Reports CONNECTED_REALTIME to the client's action handler without checking the realtime client's
 * own connected flag.
 */
package realtime

import app.conversation4.RealtimeConnectionStatusUpdate
import app.conversation.kit.ConnectionStatus

internal class SetConnectedStateCoroutine(private val client: SunCoFayeClient) {

    internal suspend fun run() =
        client.actionHandler.handle(RealtimeConnectionStatusUpdate(ConnectionStatus.CONNECTED_REALTIME))
}
