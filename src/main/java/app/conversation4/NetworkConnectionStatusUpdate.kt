/*
 * A store action carrying a new connection status, such as the DISCONNECTED sent when a network is
 * lost.
 */
package app.conversation4

import app.conversation.kit.ConnectionStatus

data class NetworkConnectionStatusUpdate(val connectionStatus: ConnectionStatus) : StoreAction()
