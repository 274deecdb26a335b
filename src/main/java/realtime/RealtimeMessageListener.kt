/*
 * Waits for one realtime frame and resumes a suspended coroutine with the message it carries. Each
 * frame is parsed as JSON, and the first entry of its events array is mapped to a WsFayeMessageDto
 * by the client's JSON mapper. The dto's type then decides the outcome. Only onMessage does work;
 * the other callbacks ignore their events.
 */
package realtime

import util.toMessage
import ik.RealtimeClientError
import ik.RealtimeListener
import faye.ws.BayeuxClient
import ti.JsonException
import ti.JsonObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import logging.LogTags
import zendesk.conversationkit.android.internal.faye.WsFayeMessageDto
import zendesk.conversationkit.android.model.Message

class RealtimeMessageListener(
    val client: SunCoFayeClient,
    val conversationId: String,
    val continuation: Continuation<Message>,
) : RealtimeListener {

    override fun onSubscribed(channel: String): Unit = Unit

    override fun onUnsubscribed(channel: String): Unit = Unit

    override fun onError(fayeClientError: RealtimeClientError): Unit = Unit

    override fun onConnected(): Unit = Unit

    override fun onDisconnected(): Unit = Unit

    override fun onMessage(channel: String, message: String) {
        // The frame is parsed outside the try, so JSON that can't be parsed here is not caught by
        // the JsonException handler below.
        val events = JsonObject(message).getJsonArray("events")

        try {
            val event = events.getJsonObject(0)
            val dto = client.jsonMapper.adapter<WsFayeMessageDto>(
                WsFayeMessageDto::class.java,
                emptySet(),
                null,
            ).fromJson(event.toString())

            // A null dto, or a type that neither branch matches, leaves the listener registered so
            // it can handle later frames.
            when {
                dto == null -> return
                // The awaited message arrived: stop listening and hand it to the waiting coroutine
                dto.type == "message" && dto.message?.id == conversationId -> {
                    // The removal holds the client's own lock. The cast throws if realtimeClient
                    // is not a BayeuxClient.
                    val bayeux = client.realtimeClient as BayeuxClient
                    synchronized(bayeux) { bayeux.channelListeners.remove(this) }

                    continuation.resume(dto.message.toMessage())
                }

                // The exception leaves onMessage and the continuation is never resumed.
                dto.type == "upload:failed" -> throw UnsupportedOperationException("Failed to upload file")
            }

        } catch (e: JsonException) {
            events.toString()
            LogTags.level
        }
    }
}
