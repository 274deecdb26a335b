/*
 * Reacts to Android network callbacks by launching work in the given coroutine scope. When a
 * network becomes available it starts a connect routine built around this callback, and when one
 * is lost it sends a DISCONNECTED status update to connectionState.
 */
package app.conversation4

import android.net.ConnectivityManager
import android.net.Network
import app.conversation.kit.ConnectionStatus
import app.store.ConfigurationStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConnectivityCallback(
    val connectivityManager: ConnectivityManager?,
    val coroutineScope: CoroutineScope
) : ConnectivityManager.NetworkCallback() {

    /**
     * This is a var, so the handler that receives disconnect updates can be replaced after
     * construction. It starts as a new ConfigurationStore.
     */
    var connectionState: Handler = ConfigurationStore()

    override fun onAvailable(network: Network) {
            coroutineScope.launch { ConnectStateCoroutine(this@ConnectivityCallback).connect() }

    }

    override fun onLost(network: Network) {
        coroutineScope.launch {
            connectionState.handle(
                NetworkConnectionStatusUpdate(
                    ConnectionStatus.DISCONNECTED
                )
            )
        }
    }
}
