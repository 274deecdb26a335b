package realtime

import app.conversation4.FailureAction
import app.conversation.kit.ConnectionStatus

/**
 * Only reports DISCONNECTED; it does not close the realtime client itself.
 */
internal class DisconnectRealtimeCoroutine(private val client: EventSinkWriter) {

    internal suspend fun run() =
        client.actionHandler.handle(FailureAction(ConnectionStatus.DISCONNECTED))
}
