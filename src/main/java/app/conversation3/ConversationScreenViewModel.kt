package app.conversation3

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.conversation.kit.ConnectionStatusEvent
import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationKit
import app.conversation.kit.ConversationKitEventListener
import app.conversation.kit.ConversationSuccess
import app.conversation.kit.ConversationUpdated
import app.conversation.kit.MessageReceived
import app.conversation.kit.MessageUpdated
import app.conversation.kit.ActivityEventReceived
import app.model.ActivityData
import app.model.AuthorType
import app.storage.MessagingStorage
import app.datastore.ConversationKitUpload
import appearance.MessagingSettings
import com.bumptech.glide.ConversationScreenAction
import io.flutter.plugin.platform.NewMessagesDividerHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import messaging.VisibleScreenTracker
import messaging.model.ImageLoadState
import messaging.model.MessagingTheme
import messaging.model.NoTypingUser
import app.typing.TypingUser
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

/**
 * The conversation screen's state: the conversation [conversationId] (or the user's default one,
 * made if need be) loaded from [conversationKit], kept current from the kit's events, and the
 * screen actions run through [ConversationActionHandler].
 */
class ConversationScreenViewModel internal constructor(
    val messagingSettings: MessagingSettings,
    colorTheme: MessagingTheme,
    internal val conversationKit: ConversationKit,
    private val messageLogEntryMapper: MessageLogEntryMapper,
    val messagingStorage: MessagingStorage,
    private val newMessagesDividerHandler: NewMessagesDividerHandler,
    private val savedStateHandle: SavedStateHandle,
    val visibleScreenTracker: VisibleScreenTracker,
    private val sdkCoroutineScope: CoroutineScope,
    conversationId: String?,
) : ViewModel() {
    val screenState = MutableStateFlow(ConversationScreenState(colorTheme = colorTheme, conversationId = conversationId))
    val state get() = screenState

    /** The conversation's id, once it is known. */
    val conversationIdFlow: Flow<String?> = screenState.map { it.conversationId }.filterNotNull()

    init {
        viewModelScope.launch { ConversationEventCoroutine() }
    }

    fun stateFlow(): Flow<ConversationScreenState> = screenState

    fun dispatch(action: ConversationScreenAction) {
        when (action) {
            PermissionDenied -> screenState.update { it.copy(showDeniedPermission = true) }
            PermissionGranted -> screenState.update { it.copy(showDeniedPermission = false) }
            else -> viewModelScope.launch { ConversationActionHandler(action, this@ConversationScreenViewModel) }
        }
    }

    fun setMessagingTheme(theme: MessagingTheme) = screenState.update { it.copy(colorTheme = theme) }

    fun sendMessage(payload: String?, textMessage: String, metadata: Map<String, Any>?, conversationId: String) =
        dispatch(SendTextMessage(textMessage, payload, metadata, conversationId))

    fun sendImage(imageFilePath: String, conversationId: String) =
        dispatch(UploadFiles(listOf(ConversationKitUpload.of(java.io.File(imageFilePath))), conversationId))

    /** Loads the conversation (the default one, made with its user if there is none, when no id was given). */
    suspend fun loadConversation() {
        val id = screenState.value.conversationId ?: conversationKit.user?.conversations?.firstOrNull { it.isDefault }?.id
            ?: run {
                if (conversationKit.user == null) conversationKit.createUser(null)
                ((conversationKit.createConversation(null) as? ConversationSuccess)?.value as? Conversation)?.id
            }
        val conversation = id?.let { (conversationKit.getConversation(it) as? ConversationSuccess)?.value as? Conversation }
        // The draft and the values of forms being filled in are shown again.
        val kept = messagingStorage.getMessagingPersistence(id.orEmpty())
        screenState.update {
            if (conversation == null) it.copy(conversationId = id, error = IllegalStateException("No conversation $id"))
            else showing(it.copy(conversationId = id, error = null, composerText = kept.composerText, mapOfDisplayedForms = kept.forms.mapValues { form -> form.value.values }), conversation.keepingShownOf(it.conversation))
        }
    }

    /** Asks for the messages before [action]'s time and puts them before the shown ones. */
    internal suspend fun loadMoreMessages(action: LoadMoreMessages) {
        screenState.update { showing(it.copy(loadMoreStatus = ImageLoadState.LOADING), it.conversation) }
        val result = conversationKit.loadMoreMessages(action.conversationId, action.beforeTimestamp)
        @Suppress("UNCHECKED_CAST")
        val older = (result as? ConversationSuccess)?.value as? List<Message>
        screenState.update { state ->
            val conversation = state.conversation
            if (older == null || conversation == null) showing(state.copy(loadMoreStatus = ImageLoadState.FAILED), conversation)
            // Whether older ones remain is the server's word, which the kit's ConversationUpdated brings.
            else showing(state.copy(loadMoreStatus = ImageLoadState.NONE), conversation.withOlder(older))
        }
    }

    /** Keeps the shown conversation current from the kit's events until the caller is cancelled. */
    suspend fun observeConversationEvents() {
        val listener = ConversationKitEventListener { onEvent(it) }
        conversationKit.addListener(listener)
        try {
            awaitCancellation()
        } finally {
            conversationKit.removeListener(listener)
        }
    }

    private fun onEvent(event: ConversationEvent) = screenState.update { state ->
        val conversation = state.conversation ?: return@update state
        when {
            event is ConnectionStatusEvent -> state.copy(connectionStatus = event.status)
            event is MessageUpdated && event.conversationId == conversation.id -> showing(state, conversation.withMessage(event.message))
            event is MessageReceived && event.conversationId == conversation.id -> showing(state, conversation.withMessage(event.message))
            event is ConversationUpdated && event.conversation.id == conversation.id -> showing(state, event.conversation.keepingShownOf(conversation))
            event is ActivityEventReceived && event.activityEvent.conversationId == conversation.id &&
                event.activityEvent.authorType == AuthorType.BUSINESS && event.activityEvent.eventType != ActivityData.CONVERSATION_READ ->
                showing(state.copy(typingUser = if (event.activityEvent.eventType == ActivityData.TYPING_START) TypingUser(event.activityEvent.authorName, event.activityEvent.avatarUrl) else NoTypingUser.DEFAULT), conversation)
            else -> state
        }
    }

    /**
     * The messages of [shown] (this conversation as shown) that this copy lacks, by id or local id, stay in time
     * order: older pages paged in, and messages received after the copy was made, whatever their time.
     */
    private fun Conversation.keepingShownOf(shown: Conversation?): Conversation {
        val first = messages.firstOrNull()?.received
        val kept = shown?.takeIf { it.id == id }?.messages.orEmpty().filter { o -> messages.none { it.id == o.id || it.localId == o.localId } }
        if (kept.isEmpty()) return this
        return copy(messages = (kept + messages).sortedBy { it.received }, hasPrevious = if (first == null || kept.first().received < first) shown!!.hasPrevious else hasPrevious)
    }

    /** [older] before this conversation's messages, without those that it holds already. */
    private fun Conversation.withOlder(older: List<Message>) = copy(messages = older.filter { o -> messages.none { it.id == o.id } } + messages)

    /** A message replaces the one with its id (or its local id), else it is added. */
    private fun Conversation.withMessage(message: Message): Conversation {
        val index = messages.indexOfFirst { it.id == message.id || it.localId == message.localId }
        return copy(messages = if (index < 0) messages + message else messages.toMutableList().also { it[index] = message })
    }

    private fun showing(state: ConversationScreenState, conversation: Conversation?) =
        state.copy(conversation = conversation, messageLog = messageLogEntryMapper.map(conversation, state))
}
