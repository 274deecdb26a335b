/*
 * Holds the plugin, the method channel and a ChatHandle listener built over itself, and starts a
 * JWT login whose two result callbacks carry selectors 0 and 1.
 */
package unnamed

import channel.MethodChannel
import app.messaging2.MessagingClient
import plugin.MessagingPlugin

class ZendeskLoginHandler(val plugin: MessagingPlugin, val channel: MethodChannel) {
    val listener: ChatHandle = ChatHandle(this)

    fun login(jwt: String) {
        MessagingClient.instance
            .login(jwt, ResultCallback(this, 0), ResultCallback(this, 1))
    }
}
