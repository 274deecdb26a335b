/*
 * When connect is called, it hands a CONNECTED status update to the owner's connection state
 * handler.
 */
package app.conversation4

import app.conversation.kit.ConnectionStatus

internal class ConnectStateCoroutine(private val owner: ConnectivityCallback) {
    suspend fun connect() {
        owner.connectionState.handle(NetworkConnectionStatusUpdate(ConnectionStatus.CONNECTED))
    }
}
