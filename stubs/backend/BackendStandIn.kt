/*
 * Stand-in for the messaging backend server: the REST API of app users, conversations and messages
 * that the chat SDK calls (upload.ConversationsApi), and the settings that a channel key points at.
 * It runs on localhost and keeps its state in memory; bodies are read and written as the SDK's DTOs.
 * Its Faye (Bayeux) endpoint on a WebSocket, /faye, pushes to each user's subscribed clients the
 * events that the server's state changes give.
 */
package backend

import kotlin.math.roundToLong
import com.google.android.gms.common.internal.e_2
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.net.ServerSocket
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString
import util.JwtUtils
import zendesk.android.settings.internal.model.AppDto
import zendesk.conversationkit.android.model.MessageAction
import zendesk.conversationkit.android.model.MessageItem
import zendesk.android.settings.internal.model.AppSettingsDto
import zendesk.android.settings.internal.model.BaseUrlDto
import zendesk.android.settings.internal.model.IntegrationDto
import zendesk.android.settings.internal.model.IntervalDto
import zendesk.android.settings.internal.model.NativeMessagingDto
import zendesk.android.settings.internal.model.RetryPolicyDto
import zendesk.android.settings.internal.model.SettingsDto
import zendesk.android.settings.internal.model.SettingsResponseDto
import zendesk.android.settings.internal.model.SunCoConfigDto
import zendesk.conversationkit.android.internal.rest.model.ActivityDataRequestDto
import zendesk.conversationkit.android.internal.rest.model.AppUserDto
import zendesk.conversationkit.android.internal.rest.model.AppUserRequestDto
import zendesk.conversationkit.android.internal.rest.model.AppUserResponseDto
import zendesk.conversationkit.android.internal.rest.model.AuthorDto
import zendesk.conversationkit.android.internal.rest.model.ConversationDto
import zendesk.conversationkit.android.internal.rest.model.ConversationResponseDto
import zendesk.conversationkit.android.internal.rest.model.ConversationsResponseDto
import zendesk.conversationkit.android.internal.rest.model.CreateConversationRequestDto
import zendesk.conversationkit.android.internal.rest.model.MessageDto
import zendesk.conversationkit.android.internal.rest.model.SendFieldResponseDto
import zendesk.conversationkit.android.internal.rest.model.MessageListResponseDto
import zendesk.conversationkit.android.internal.rest.model.MetadataDto
import zendesk.conversationkit.android.internal.rest.model.ParticipantDto
import zendesk.conversationkit.android.internal.rest.model.ProactiveMessageReferralDto
import zendesk.conversationkit.android.internal.rest.model.SendMessageDto
import zendesk.conversationkit.android.internal.rest.model.SendMessageRequestDto
import zendesk.conversationkit.android.internal.rest.model.SendMessageResponseDto
import zendesk.conversationkit.android.internal.rest.model.UpdateAppUserLocaleDto
import zendesk.conversationkit.android.internal.rest.model.UpdateConversationRequestDto
import zendesk.conversationkit.android.internal.rest.model.UpdatePushTokenDto
import zendesk.conversationkit.android.internal.rest.model.UploadFileResponseDto
import zendesk.conversationkit.android.internal.rest.user.model.LoginRequestBody
import zendesk.conversationkit.android.internal.rest.user.model.LogoutRequestBody
import zendesk.conversationkit.android.internal.user.Jwt
import zendesk.conversationkit.android.internal.faye.WsActivityEventDataDto
import zendesk.conversationkit.android.internal.faye.WsActivityEventDto
import zendesk.conversationkit.android.internal.faye.WsConversationDto
import zendesk.conversationkit.android.internal.faye.WsFayeMessageDto
import zendesk.conversationkit.android.model.UserMerge

/**
 * The backend of one app. Start it with [start]; [channelKey] gives the key that points the app at
 * it. Anonymous users authenticate with "Basic id:sessionToken", users logged in with a JWT with
 * "Bearer <jwt>" (see [jwt]); a user without a session gets 401, a request for another user's data
 * or a second conversation that the integration forbids 403, an unknown conversation or integration
 * 404, a message not sent with the role "user" or a text longer than [MAX_TEXT_LENGTH] 400 and a file larger than [MAX_FILE_SIZE] 413. Pages
 * hold [PAGE_SIZE] items. A Faye client may subscribe only to the channel of the user whose
 * credentials its `ext` "authorization" gives.
 */
class BackendStandIn {
    private class UserRecord(val id: String, var externalId: String?, var sessionToken: String?) {
        var locale: String? = null
        var pushToken: String? = null
    }

    private class ConversationRecord(val id: String, var user: UserRecord, val isDefault: Boolean, var metadata: Map<String, Any?>?, val created: Double) {
        val participantId = "participant-$id"
        val messages = ArrayList<MessageDto>()
        var lastRead: Double? = null
    }

    private var server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
    }
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val integrations = HashMap<String, IntegrationDto>()
    private val users = LinkedHashMap<String, UserRecord>()
    private val conversations = LinkedHashMap<String, ConversationRecord>()
    private val media = HashMap<String, Pair<String, ByteString>>()
    private val fayeClients = ArrayList<FayeClient>()
    private val timer = Executors.newSingleThreadScheduledExecutor()
    private var lastId = 0
    private var failures = 0

    init {
        media["avatar"] = "image/png" to ByteString.of(*Base64.getDecoder().decode(AVATAR_PNG))
    }

    /** How many times the media files (the business's avatar among them) were fetched. */
    var mediaFetches = 0
        private set
    private var lastTime = 0.0

    /** How many pages of a user's conversations were asked for. */
    var pageRequests = 0
        private set

    /** Starts serving on a free port of localhost; call it before [channelKey]. */
    fun start(): BackendStandIn = apply { server.start(ServerSocket(0).use { it.localPort }) }

    fun shutdown() {
        timer.shutdownNow()
        server.shutdown()
    }

    /**
     * Adds or changes the integration [integrationId] and gives its channel key: base64 of the JSON
     * {"settings_url": "<url>"}. The settings at that URL give this server as the REST base URL.
     */
    @Synchronized
    fun channelKey(integrationId: String, canUserCreateMoreConversations: Boolean = true, canUserSeeConversationList: Boolean = true): String {
        integrations[integrationId] = IntegrationDto(integrationId, canUserCreateMoreConversations, canUserSeeConversationList)
        val settingsUrl = server.url("/settings/$integrationId").toString()
        return Base64.getEncoder().encodeToString(toJson(mapOf("settings_url" to settingsUrl)).toByteArray())
    }

    /** A JWT that names the user [externalId], as the app's own server would issue it (unsigned here). */
    fun jwt(externalId: String): String = listOf(mapOf("alg" to "none"), mapOf("external_id" to externalId))
        .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(toJson(it).toByteArray()) }

    /** Ends the session of the app user [appUserId]: its later requests answer 401. */
    @Synchronized
    fun revoke(appUserId: String) {
        users[appUserId]?.sessionToken = null
    }

    /** The next [count] requests of the REST API answer 503, as a server that is briefly down. */
    @Synchronized
    fun failNext(count: Int) {
        failures = count
    }

    /** How long the REST API takes to answer, as a slow network. */
    @Volatile var delayMillis = 0L

    /** The business's avatar, a PNG among the media files: business messages give its URL. */
    fun avatarUrl(): String = server.url("/media/avatar").toString()

    /** Adds a message with [text] from the business to the conversation, offering [actions]. */
    @Synchronized
    fun postAsBusiness(conversationId: String, text: String, actions: List<MessageAction>? = null) =
        conversations.getValue(conversationId).addBusinessMessage(text, actions)

    /** The conversation's messages, oldest first. */
    @Synchronized
    fun messages(conversationId: String) = conversations.getValue(conversationId).messages.toList()

    /** When the user last read the conversation (seconds since the epoch), null if never. */
    @Synchronized
    fun lastRead(conversationId: String) = conversations.getValue(conversationId).lastRead

    /** The activity types ("typing:start", "conversation:read", ...) that users sent, in order. */
    val activities = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** Tells the conversation's user that the business started typing. */
    @Synchronized
    fun typingAsBusiness(conversationId: String) {
        val conversation = conversations.getValue(conversationId)
        val event = WsActivityEventDto("business", "typing:start", data = WsActivityEventDataDto(timestamp = now(), userId = "business"))
        push(conversation.user, WsFayeMessageDto("activity", WsConversationDto(conversationId, now()), activity = event))
    }

    /** Adds an image at [mediaUrl] from the business to the conversation. */
    @Synchronized
    fun postImageAsBusiness(conversationId: String, mediaUrl: String) = conversations.getValue(conversationId)
        .addMessage(MessageDto(newId("message"), now(), "business", "business", "image", mediaUrl = mediaUrl, mediaType = "image/png", mediaSize = 1))

    /** Adds a form from the business to the conversation, asking for [fields]. */
    @Synchronized
    fun postFormAsBusiness(conversationId: String, fields: List<SendFieldResponseDto>) = conversations.getValue(conversationId)
        .addMessage(MessageDto(newId("message"), now(), "business", "business", "form", fields = fields))

    /** Adds a carousel of [items] from the business to the conversation. */
    @Synchronized
    fun postCarouselAsBusiness(conversationId: String, items: List<MessageItem>) = conversations.getValue(conversationId)
        .addMessage(MessageDto(newId("message"), now(), "business", "business", "carousel", items = items))

    /** Removes the conversation, as the business may. */
    @Synchronized
    fun removeConversation(conversationId: String) {
        val conversation = conversations.remove(conversationId) ?: return
        push(conversation.user, WsFayeMessageDto("conversation:removed", WsConversationDto(conversationId)))
    }

    /** How many Faye clients are subscribed to the channel of the app user [appUserId]. */
    @Synchronized
    fun subscribers(appUserId: String) = fayeClients.count { it.channel == userChannel(appUserId) }

    /**
     * Drops every socket at once, as a lost connection does: the server restarts on its port (which
     * [start] chose itself, so that it can be bound again at once).
     */
    fun dropSockets() {
        val old = server
        old.shutdown()
        server = MockWebServer().apply {
            dispatcher = old.dispatcher
            start(old.port)
        }
    }

    /** Sends [frame] as it is to every Faye client, e.g. a broken one. */
    @Synchronized
    fun sendRaw(frame: String) = fayeClients.forEach { it.socket.send(frame) }

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse = try {
        route(request)
    } catch (e: JsonDataException) {
        status(400)
    } catch (e: IOException) {
        status(400)
    }

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.pathSegments
        if (path.size == 2 && path[0] == "settings") return settings(path[1])
        if (path == listOf("faye")) return MockResponse().withWebSocketUpgrade(FayeEndpoint())
        if (path.size == 2 && path[0] == "media") {
            mediaFetches++
            return media[path[1]]?.let { (type, bytes) -> MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes)) }
                ?: status(404)
        }
        if (path.size < 4 || path[0] != "v2" || path[1] != "apps" || path[2] != APP_ID) return status(404)
        if (failures > 0) return status(503).also { failures-- }
        if (delayMillis > 0) return route(request, path).setHeadersDelay(delayMillis, TimeUnit.MILLISECONDS)
        return route(request, path)
    }

    private fun route(request: RecordedRequest, path: List<String>): MockResponse {
        val url = request.requestUrl!!
        val route = path.drop(3)
        // The route with its ids left out, e.g. "POST conversations/*/messages".
        val key = request.method + " " + route.mapIndexed { i, segment -> if (i % 2 == 1) "*" else segment }.joinToString("/")
        if (key == "POST login") return login(request)
        if (key == "POST appusers") {
            read<AppUserRequestDto>(request)
            return json(newUser().appUserResponse())
        }
        val user = authenticate(request.getHeader("Authorization")) ?: return status(401)
        if (route[0] == "appusers") {
            if (route.getOrNull(1) != user.id) return status(403)
            return when (key) {
                "GET appusers/*" -> json(user.appUserResponse())
                "PATCH appusers/*" -> ok { user.locale = read<UpdateAppUserLocaleDto>(request).locale }
                "PATCH appusers/*/clients/*" -> ok { user.pushToken = read<UpdatePushTokenDto>(request).pushNotificationToken }
                "POST appusers/*/logout" -> ok { read<LogoutRequestBody>(request); user.sessionToken = null }
                "GET appusers/*/conversations" -> conversationsPage(user, url.queryParameter("offset")?.toInt() ?: 0)
                "POST appusers/*/conversations" -> createConversation(user, read(request))
                else -> status(404)
            }
        }
        val conversation = route.getOrNull(1)?.let { conversations[it] } ?: return status(404)
        if (conversation.user != user) return status(403)
        return when (key) {
            "GET conversations/*" -> json(conversation.toResponse())
            "PATCH conversations/*" -> {
                read<UpdateConversationRequestDto>(request).metadata?.let { conversation.metadata = it }
                json(conversation.toResponse())
            }
            "GET conversations/*/messages" -> {
                // Times are compared in whole milliseconds, the precision that the client keeps of them.
                val before = (url.queryParameter("before")!!.toDouble() * 1000).roundToLong()
                val older = conversation.messages.filter { (it.received * 1000).roundToLong() < before }
                json(MessageListResponseDto(older.takeLast(PAGE_SIZE), older.size > PAGE_SIZE, older.size < conversation.messages.size))
            }
            "POST conversations/*/messages" -> sendMessage(user, conversation, read(request))
            "POST conversations/*/referral" -> {
                val referral = read<ProactiveMessageReferralDto>(request)
                if (referral.author.appUserId != user.id) return status(403)
                referral.text?.let { conversation.addBusinessMessage(it) }
                json(conversation.toResponse())
            }
            "POST conversations/*/activity" -> {
                val activity = read<ActivityDataRequestDto>(request)
                if (activity.author.appUserId != user.id) return status(403)
                val time = now()
                if (activity.activity.type == "conversation:read") conversation.lastRead = time
                activities += activity.activity.type
                val event = WsActivityEventDto(activity.author.role, activity.activity.type, data = WsActivityEventDataDto(timestamp = time, userId = user.id))
                ok { push(user, WsFayeMessageDto("activity", WsConversationDto(conversation.id), activity = event)) }
            }
            "POST conversations/*/files" -> upload(user, conversation, request)
            else -> status(404)
        }
    }

    private fun settings(integrationId: String): MockResponse {
        val integration = integrations[integrationId] ?: return status(404)
        val app = AppDto(b = APP_ID, c = "Help", d = AppSettingsDto(true))
        val retryPolicy = RetryPolicyDto(IntervalDto(3, 1), 3, 10)
        val sunCo = SunCoConfigDto(app, BaseUrlDto(server.url("/").toString()), integration, retryPolicy)
        return json(SettingsResponseDto(SettingsDto(f = NativeMessagingDto(a = integrationId, c = true), g = sunCo)))
    }

    /** The JWT user, the anonymous user of this device that it logs in as, or a new user gets a new session. */
    private fun login(request: RecordedRequest): MockResponse {
        val externalId = request.getHeader("Authorization")?.let(::externalIdOf) ?: return status(401)
        val body = read<LoginRequestBody>(request)
        if (body.userId != externalId) return status(401)
        val anonymous = body.appUserId?.let(users::get)?.takeIf { it.externalId == null && it.sessionToken != null && it.sessionToken == body.sessionToken }
        val user = users.values.firstOrNull { it.externalId == externalId }
            ?: anonymous
            ?: newUser()
        // The anonymous user of this device that logs in as a known user is merged into that user.
        if (anonymous != null && anonymous != user) {
            conversations.values.filter { it.user == anonymous }.forEach { it.user = user }
            users.remove(anonymous.id)
            push(anonymous, WsFayeMessageDto("user:merge", userMerge = UserMerge(user.id)))
        }
        user.externalId = externalId
        user.sessionToken = UUID.randomUUID().toString()
        return json(user.appUserResponse())
    }

    private fun authenticate(header: String?): UserRecord? = runCatching {
        when {
            header!!.startsWith("Bearer ") -> externalIdOf(header)?.let { id -> users.values.firstOrNull { it.externalId == id } }
            header.startsWith("Basic ") -> {
                val (id, token) = String(Base64.getDecoder().decode(header.removePrefix("Basic "))).split(':', limit = 2)
                users[id]?.takeIf { it.sessionToken == token }
            }
            else -> null
        }
    }.getOrNull()?.takeIf { it.sessionToken != null }

    private fun externalIdOf(header: String): String? =
        runCatching { (JwtUtils.parseJwt(e_2().j(header.removePrefix("Bearer "))) as Jwt.Unified).externalId }.getOrNull()

    /** A user's conversations, as the server answers them: the most recent activity (last message, else creation) first. */
    private fun conversationsPage(user: UserRecord, offset: Int): MockResponse {
        pageRequests++
        val all = conversations.values.filter { it.user == user }.sortedByDescending { it.messages.lastOrNull()?.received ?: it.created }
        return json(ConversationsResponseDto(all.drop(offset).take(PAGE_SIZE).map { it.toDto() }, all.size > offset + PAGE_SIZE))
    }

    /** A user's second conversation needs an integration that lets users create more. */
    private fun createConversation(user: UserRecord, body: CreateConversationRequestDto): MockResponse {
        val hasConversation = conversations.values.any { it.user == user }
        if (hasConversation && integrations[body.client.appId]?.b != true) return status(403)
        val conversation = ConversationRecord(newId("conversation"), user, !hasConversation, body.payload, now())
        conversations[conversation.id] = conversation
        body.proactiveMessageText?.let { conversation.addBusinessMessage(it) }
        push(user, WsFayeMessageDto("conversation:added", WsConversationDto(conversation.id)))
        return json(conversation.toResponse())
    }

    private fun sendMessage(user: UserRecord, conversation: ConversationRecord, body: SendMessageRequestDto): MockResponse {
        if (body.author.appUserId != user.id) return status(403)
        val id = newId("message")
        val source = body.author.client.id
        val message = when (val sent = body.message) {
            is SendMessageDto.Text -> {
                if (sent.text.length > MAX_TEXT_LENGTH) return status(400)
                MessageDto(id, now(), user.id, sent.role, "text", text = sent.text, metadata = sent.metadata, payload = sent.payload, sourceId = source)
            }
            is SendMessageDto.FormResponse -> MessageDto(
                id, now(), user.id, sent.role, "formResponse", quotedMessageId = sent.quotedMessageId, fields = sent.fields,
                metadata = sent.metadata, payload = sent.payload, sourceId = source
            )
        }
        // A user sends as a user.
        if (message.role != "user") return status(400)
        conversation.addMessage(message)
        return json(SendMessageResponseDto(listOf(message)))
    }

    /** Multipart parts: "author" (AuthorDto), "message" (MetadataDto) and the file "source". */
    private fun upload(user: UserRecord, conversation: ConversationRecord, request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return status(400)
        val parts = HashMap<String, Pair<String?, ByteString>>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = PART_NAME.find(part.headers["Content-Disposition"].orEmpty())?.groupValues?.get(1) ?: continue
                parts[name] = part.headers["Content-Type"] to part.body.readByteString()
            }
        }
        val author = AuthorDto::class.java.decode(parts["author"]?.second?.utf8() ?: return status(400))
        if (author.appUserId != user.id) return status(403)
        val metadata = MetadataDto::class.java.decode(parts["message"]?.second?.utf8() ?: return status(400)).metadata
        val (mediaType, bytes) = parts["source"] ?: return status(400)
        if (bytes.size > MAX_FILE_SIZE) return status(413)
        val type = mediaType ?: "application/octet-stream"
        val id = newId("message")
        media[id] = type to bytes
        val message = MessageDto(
            id, now(), user.id, author.role, if (type.startsWith("image/")) "image" else "file",
            mediaUrl = server.url("/media/$id").toString(), mediaType = type, mediaSize = bytes.size.toLong(),
            metadata = metadata, sourceId = author.client.id
        )
        // The message is made once the file is processed, a moment after the (delayed) answer.
        timer.schedule({ synchronized(this@BackendStandIn) { conversation.addMessage(message) } }, delayMillis + UPLOAD_PROCESSING_MILLIS, TimeUnit.MILLISECONDS)
        return json(UploadFileResponseDto(id))
    }

    private fun newUser() = UserRecord(newId("user"), null, UUID.randomUUID().toString()).also { users[it.id] = it }

    private fun newId(kind: String) = "$kind-${++lastId}"

    /** Seconds since the epoch, always later than the last time given, so that messages keep their order. */
    private fun now(): Double = maxOf(System.currentTimeMillis() / 1000.0, lastTime + 0.001).also { lastTime = it }

    private fun ConversationRecord.addBusinessMessage(text: String, actions: List<MessageAction>? = null) =
        addMessage(MessageDto(newId("message"), now(), "business", "business", "text", BUSINESS_NAME, avatarUrl(), text, actions = actions))

    /** Adds [message] and pushes it to the user's clients. */
    private fun ConversationRecord.addMessage(message: MessageDto) {
        messages += message
        push(user, WsFayeMessageDto("message", WsConversationDto(id), message))
    }

    private fun userChannel(appUserId: String) = "/sdk/apps/$APP_ID/appusers/$appUserId"

    /** Sends [event] to the Faye clients subscribed to the channel of [user]. */
    private fun push(user: UserRecord, event: WsFayeMessageDto) {
        val channel = userChannel(user.id)
        val frame = toJson(listOf(mapOf("channel" to channel, "data" to mapOf("events" to listOf(event)))))
        fayeClients.filter { it.channel == channel }.forEach { it.socket.send(frame) }
    }

    /** A Faye client on one socket: [clientId] is given by its handshake, [channel] is the user channel it subscribed to. */
    private class FayeClient(val socket: WebSocket) {
        var clientId: String? = null
        var channel: String? = null
    }

    /** The Faye endpoint on one WebSocket: it answers the client's meta messages (an object or an array of them). */
    private inner class FayeEndpoint : WebSocketListener() {
        private lateinit var client: FayeClient

        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(this@BackendStandIn) {
            client = FayeClient(webSocket).also { fayeClients += it }
        }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@BackendStandIn) {
            val request = runCatching { moshi.adapter(Any::class.java).fromJson(text) }.getOrNull()
            ((request as? List<*>) ?: listOf(request)).filterIsInstance<Map<*, *>>().forEach { answer(it) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = forget()

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget()

        private fun forget() {
            synchronized(this@BackendStandIn) { fayeClients.remove(client) }
        }

        /** A /meta/connect is held until [CONNECT_HOLD_SECONDS] pass; events go out meanwhile. */
        private fun answer(message: Map<*, *>) {
            val channel = message["channel"] as? String
            val reply = mutableMapOf("channel" to channel, "id" to message["id"], "successful" to true)
            when {
                channel == "/meta/handshake" -> {
                    client.clientId = UUID.randomUUID().toString()
                    reply += mapOf("clientId" to client.clientId, "version" to "1.0", "supportedConnectionTypes" to listOf("websocket"))
                }
                client.clientId == null || message["clientId"] != client.clientId ->
                    reply += mapOf("successful" to false, "error" to "401::Unknown client", "advice" to mapOf("reconnect" to "handshake"))
                channel == "/meta/connect" -> {
                    timer.schedule({ client.socket.send(toJson(listOf(reply))) }, CONNECT_HOLD_SECONDS, TimeUnit.SECONDS)
                    return
                }
                channel == "/meta/subscribe" -> {
                    val subscription = message["subscription"]
                    val user = authenticate((message["ext"] as? Map<*, *>)?.get("authorization") as? String)
                    reply["subscription"] = subscription
                    if (user != null && subscription == userChannel(user.id)) client.channel = userChannel(user.id)
                    else reply += mapOf("successful" to false, "error" to "403::Forbidden")
                }
                channel == "/meta/disconnect" -> {
                    client.clientId = null
                    client.channel = null
                }
                else -> reply += mapOf("successful" to false, "error" to "405::Publishing is not supported")
            }
            client.socket.send(toJson(listOf(reply)))
        }
    }

    private fun UserRecord.appUserResponse() =
        AppUserResponseDto(AppUserDto(id, externalId), conversations.values.filter { it.user == this }.map { it.toDto() }, sessionToken)

    private fun ConversationRecord.toDto(): ConversationDto {
        val unread = messages.count { it.role == "business" && it.received > (lastRead ?: 0.0) }
        return ConversationDto(id, isDefault, null, listOf(ParticipantDto(participantId, user.id, unread, lastRead)), metadata, messages.lastOrNull())
    }

    private fun ConversationRecord.toResponse() = ConversationResponseDto(toDto(), messages.takeLast(PAGE_SIZE), messages.size > PAGE_SIZE)

    private inline fun <reified T> read(request: RecordedRequest): T = T::class.java.decode(request.body.readUtf8())

    private fun <T> Class<T>.decode(json: String): T = moshi.adapter(this).fromJson(json) ?: throw JsonDataException("null body")

    private fun toJson(value: Any): String = moshi.adapter(Any::class.java).toJson(value)

    private fun json(value: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(toJson(value))

    private fun ok(change: () -> Unit) = MockResponse().also { change() }

    private fun status(code: Int) = MockResponse().setResponseCode(code)

    companion object {
        const val MAX_TEXT_LENGTH = 4096
        const val PAGE_SIZE = 10
        const val BUSINESS_NAME = "Support"
        private const val AVATAR_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPIKK7FihiGlgQAlXdWAcBYWGQAAAAASUVORK5CYII="
        const val MAX_FILE_SIZE = 1_000_000
        private const val CONNECT_HOLD_SECONDS = 30L
        private const val UPLOAD_PROCESSING_MILLIS = 1000L
        private const val APP_ID = "app"
        private val PART_NAME = Regex("""\bname="([^"]*)"""")
    }
}
