package realtime

import app.conversation4.Handler
import com.google.android.gms.common.internal.BayeuxOptionalFields
import com.squareup.moshi.Moshi
import faye.ws.BayeuxClient
import ik.DisconnectMessage
import ik.RealtimeClientError
import ik.RealtimeListener
import ik.SubscribeMessage
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ti.JsonObject
import util.kitMoshi
import util.toAuthorizationHeader
import zendesk.conversationkit.android.internal.faye.WsFayeMessageDto
import zendesk.conversationkit.android.model.User

/** How long the realtime client waits before it connects and before each reconnect, and how often it reconnects. */
data class RealtimeSettings(val connectDelay: Long, val reconnectDelay: Long, val maxReconnects: Int, val timeUnit: TimeUnit = TimeUnit.SECONDS)

/**
 * The kit's realtime client: [connect] opens the Faye socket of [realtimeClient] and subscribes to
 * the channel of the kit's current [user]; what the server pushes there reaches the store
 * ([actionHandler]) as actions, and so does the connection's status. A socket that drops while
 * connected is opened again, up to [RealtimeSettings.maxReconnects] times in a row.
 */
class SunCoFayeClient(val realtimeClient: BayeuxClient, val settings: RealtimeSettings, private val appId: String) : RealtimeListener {
    lateinit var actionHandler: Handler

    /** The user whose channel is subscribed: the kit's current user. */
    var user: () -> User? = { null }

    var reconnectCount = 0

    val jsonMapper: Moshi = kitMoshi

    /** One thread for the tasks; [order] keeps each pushed event's handling whole, across its suspensions. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /** Taken in arrival order, so the store gets the events one after another, in the order they arrived. */
    private val order = Mutex()

    /** Whether the socket is to be kept open. */
    @Volatile private var started = false

    /** The channel subscribed to, or asked for; events on any other are dropped. */
    @Volatile private var channel: String? = null

    init {
        realtimeClient.channelListeners.add(this)
    }

    fun connect() {
        started = true
        reconnectCount = 0
        // An open socket only needs the current user's channel.
        if (realtimeClient.connected) subscribe()
        scope.launch { ConnectRealtimeCoroutine(this@SunCoFayeClient).run() }
    }

    fun disconnect() {
        started = false
        channel = null
        realtimeClient.sendMessage(DisconnectMessage(BayeuxOptionalFields(null)))
        scope.launch { DisconnectRealtimeCoroutine(this@SunCoFayeClient).run() }
    }

    /** Drops the subscriptions of the user that was logged in before. */
    fun flush() {
        channel = null
    }

    private fun subscribe() {
        val user = user() ?: return
        val channel = "/sdk/apps/$appId/appusers/${user.id}".also { channel = it }
        realtimeClient.sendMessage(SubscribeMessage(channel, BayeuxOptionalFields(mapOf("appUserId" to user.id, "authorization" to user.toAuthorizationHeader()))))
    }

    override fun onConnected() = subscribe()

    override fun onSubscribed(channel: String) {
        if (channel != this.channel) return
        reconnectCount = 0
        scope.launch { SetConnectedStateCoroutine(this@SunCoFayeClient).run() }
    }

    override fun onUnsubscribed(channel: String) = Unit

    override fun onError(fayeClientError: RealtimeClientError) = Unit

    override fun onDisconnected() {
        if (!started) return
        scope.launch {
            SetDisconnectedStateCoroutine(this@SunCoFayeClient).run()
            if (reconnectCount < settings.maxReconnects) ReconnectRealtimeCoroutine(this@SunCoFayeClient).run()
        }
    }

    /** [message] holds {"events": [...]}; an event that cannot be read is dropped. */
    override fun onMessage(channel: String, message: String) {
        if (channel != this.channel) return
        val events = runCatching { JsonObject(message).getJsonArray("events") }.getOrNull() ?: return
        val adapter = jsonMapper.adapter(WsFayeMessageDto::class.java)
        val client = this
        for (index in 0 until events.length()) {
            val event = runCatching { adapter.fromJson(events.getJsonObject(index).toString()) }.getOrNull() ?: continue
            val conversation = event.conversation
            scope.launch {
                order.withLock {
                    when {
                        conversation == null -> if (event.type == "user:merge" && event.userMerge != null) MergeUserCoroutine(client, event.userMerge).run()
                        event.type == "message" && event.message != null -> SendMessageCoroutine(client, conversation.id, event.message).run()
                        event.type == "activity" && event.activity != null ->
                            SendActivityEventCoroutine(client, event.activity, conversation.id, conversation).run()
                        event.type == "conversation:added" -> RegisterConversationCoroutine(client, conversation.id).run()
                        event.type == "conversation:removed" -> UnregisterConversationCoroutine(client, conversation.id).run()
                    }
                }
            }
        }
    }
}
