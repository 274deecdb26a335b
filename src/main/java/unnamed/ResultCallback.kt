package unnamed

import app.messaging2.ErrorListener
import app.messaging2.SuccessListener
import app.messaging2.ZendeskUser

/**
 * Sends the outcome of a call to Dart on [handler]'s channel. [kind] 0 and 1 are login's success and
 * failure, 2 and 3 initialize's, 4 and 5 logout's: a success carries the user's id and external id
 * when it gives a user, a failure {"error": message}.
 */
class ResultCallback(private val handler: ZendeskLoginHandler, private val kind: Int) : SuccessListener, ErrorListener {
    private val method = listOf("login", "initialize", "logout")[kind / 2] + if (kind % 2 == 0) "_success" else "_failure"

    override fun onSuccess(value: Any?) =
        handler.channel.invokeMethod(method, (value as? ZendeskUser)?.let { mapOf("id" to it.id, "externalId" to it.externalId) }, null)

    override fun onFailure(error: Throwable) = handler.channel.invokeMethod(method, mapOf("error" to error.message), null)
}
