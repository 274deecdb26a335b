package unnamed

import util.kitMoshi

/**
 * The SDK event listener of [handler]: sends each event to Dart on its channel as "event", with the
 * event's type and its content as JSON values (its text where it has no JSON form).
 */
class ChatHandle(private val handler: ZendeskLoginHandler) {
    fun onEvent(event: Any) {
        val content = runCatching { kitMoshi.adapter(event.javaClass).toJsonValue(event) }.getOrElse { event.toString() }
        handler.channel.invokeMethod("event", mapOf("type" to event.javaClass.simpleName, "event" to content), null)
    }
}
