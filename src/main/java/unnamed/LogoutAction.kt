/*
 * Logs out of the messaging client with two result callbacks over the shared handler (selectors 4
 * and 5), then removes the handler's listener. If logout throws, the listener is not removed, and
 * any throwable is printed and sent over the handler's channel as "logout_failure" with its
 * message.
 */
package unnamed

import app.messaging2.MessagingClient

class LogoutAction(private val handler: ZendeskLoginHandler) {
    fun execute() {
        try {
            MessagingClient.instance
                .logout(
                    ResultCallback(this.handler, 4),
                    ResultCallback(this.handler, 5)
                )
            MessagingClient.instance
                .removeEventListener(this.handler.listener)
        } catch (exception: Throwable) {
            println("[ZendeskMessaging] - Logout failure : ${exception.message}")

            this.handler.channel.invokeMethod(
                "logout_failure",
                mapOf(
                    "error" to exception.message
                ),
                null
            )
        }
    }
}
