package app.conversation3

import android.content.Intent
import android.net.Uri
import app.conversation.kit.ConversationKit
import app.model.ActivityData
import com.bumptech.glide.ConversationScreenAction
import features.FeatureFlagManager
import app.typing.TypingUser
import messaging.model.ConversationMessage
import messaging.model.MessageDirection
import messaging.model.MessageGroupPosition
import messaging.model.MessageListItem
import messagelist.LoadMore
import messagelist.Status
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageAction
import zendesk.conversationkit.android.model.MessageContent
import kotlinx.coroutines.CoroutineScope
import zendesk.messaging.android.internal.conversationscreen.ConversationScreenView
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import androidx.lifecycle.viewModelScope

/** An entry of the message log. */
typealias MessageLogEntryDisplayData = MessageListItem

/** The values a form in the log shows, by field index. */
typealias MessageLogFormEntryDisplayData = Map<Int, String?>

/* The names under which the screen's view reads the state. */
val ConversationScreenState.messageLogEntryList get() = messageLog
val ConversationScreenState.showAttachButton get() = canOpenAttachment || cameraSupported
val ConversationScreenState.showSendButton get() = true
val ConversationScreenState.showTypingIndicator get() = true
val ConversationScreenState.composerMaxLength get() = MAX_TEXT_LENGTH
val ConversationScreenState.shouldForceScroll get() = false

/** The most characters a text message may have. */
const val MAX_TEXT_LENGTH = 4096

object Reconnect : ConversationScreenAction()
object ShowScrollIndicator : ConversationScreenAction()
object HideScrollIndicator : ConversationScreenAction()
object ShowBanner : ConversationScreenAction()
object HideBanner : ConversationScreenAction()

/** The runtime permission asked for was granted: the rationale sheet goes. */
object PermissionGranted : ConversationScreenAction()

/** The runtime permission asked for was refused for good: the rationale sheet offers the settings. */
object PermissionDenied : ConversationScreenAction()

/* The kit's calls under the names the screen uses. */
internal suspend fun ConversationKit.reconnect() = connect()

/** Whether the settings turn any feature on. */
val FeatureFlagManager.isEnabled get() = featureFlags.values.any { it }

/** Shows each screen state on [view], and opens links with the system's viewer. */
class ConversationScreenRenderer(private val view: ConversationScreenView) {
    fun render(state: ConversationScreenState) = view.render { it.copy(state = state) }

    fun openUrl(url: String, urlSource: links.UrlSource) {
        view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/** A message that the host app sends for the user: a text or an image file. */
sealed class ConversationUserAction {
    data class SendText(val payload: String?, val text: String, val metadata: Map<String, Any>?) : ConversationUserAction()

    data class SendImage(val imageFilePath: String) : ConversationUserAction()
}

/** A form's answers; a [zendesk.conversationkit.android.model.Field] carries its own. */
typealias FieldResult<T> = zendesk.conversationkit.android.model.Field

typealias FormFieldValue = Any

val ConversationMessage.messageId get() = message.id

/** The screen's lifecycle scope, on which the typing and read jobs of [coordinator]'s conversation run. */
class ConversationController(val lifecycleScope: CoroutineScope, val coordinator: ConversationLifecycleCoordinator)

/** Sends typing stop when the screen goes while the user's typing is still shown to the other side. */
class ConversationTypingStopJob(
    private val controller: ConversationController,
    private val conversationId: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            kotlinx.coroutines.awaitCancellation()
        } finally {
            val coordinator = controller.coordinator
            if (coordinator.isRunning) coordinator.sdkCoroutineScope.launch { coordinator.stopTyping(conversationId) }
        }
    }
}

/** Marks the conversation read whenever the other side's last message changes while the screen is open. */
class ConversationReadReceiptJob(
    private val controller: ConversationController,
    private val conversationId: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = controller.coordinator.conversationScreenViewModel
        viewModel.screenState.map { state -> state.conversation?.messages?.lastOrNull { it.author.type == "business" }?.id }
            .distinctUntilChanged().filterNotNull()
            .collect { viewModel.dispatch(SendActivityData(ActivityData.CONVERSATION_READ, conversationId)) }
    }
}

/** The controller's back callback (kind 0): it hands the press to the controller. */
class ConversationScreenCallback(private val controller: ConversationScreenController, private val kind: Int) : () -> Unit {
    override fun invoke() = controller.onBackButtonClicked(kind)
}

/** A callback made for conversation [conversationId]: it starts or re-arms the typing debounce. */
class ConversationActionCallback(
    private val conversationId: String,
    private val controller: ConversationScreenController,
    private val kind: Int
) : () -> Unit {
    override fun invoke() = ConversationActionLambda(conversationId, controller, kind)()
}

/** The log's entries for [conversation]: older messages to load, the messages, and who is typing. */
class MessageLogEntryMapper {
    fun map(conversation: Conversation?, state: ConversationScreenState): List<MessageListItem> {
        conversation ?: return emptyList()
        val messages = conversation.messages.map {
            val outbound = it.author.type != "business"
            ConversationMessage(it, if (outbound) MessageDirection.OUTBOUND else MessageDirection.INBOUND, MessageGroupPosition.STANDALONE)
        }
        val loadMore = if (conversation.hasPrevious) listOf(LoadMore("load-more", state.loadMoreStatus)) else emptyList()
        val typing = if (state.typingUser is TypingUser) listOf(Status("typing")) else emptyList()
        // The replies that the last message offers, while it is the last.
        val last = conversation.messages.lastOrNull()?.takeIf { it.author.type == "business" }
        val replies = (last?.content as? MessageContent.Text)?.actions.orEmpty().filterIsInstance<MessageAction.Reply>()
        val quickReplies = if (replies.isEmpty()) emptyList() else listOf(messagelist.Text("replies-${last!!.id}", replies))
        return loadMore + messages + quickReplies + typing
    }
}

/** Sends typing start for the conversation, the first keystroke of a burst. */
internal class ActionStartCoroutine(
    private val coordinator: ConversationLifecycleCoordinator,
    private val conversationId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        coordinator.conversationScreenViewModel.dispatch(SendActivityData(ActivityData.TYPING_START, conversationId))
}

/** Loads the conversation [conversationId] into the view model and notes its messages in [messagesMap]. */
class ConversationDataLoader(
    private val viewModel: ConversationScreenViewModel,
    private val conversationId: String,
    private val messagesMap: MutableMap<String, ConversationMessage>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadConversation()
        viewModel.screenState.value.messageLog.filterIsInstance<ConversationMessage>().associateByTo(messagesMap) { it.message.id }
    }
}

/** Starts the view model again after a retry: the conversation is loaded anew. */
class ViewModelStarter(private val viewModel: ConversationScreenViewModel) {
    fun start() {
        val id = viewModel.screenState.value.conversationId ?: return
        viewModel.viewModelScope.launch(block = ConversationDataLoader(viewModel, id, LinkedHashMap(), null))
    }
}

/** The message's time in seconds since the epoch, the form the server pages by. */
val Message.beforeTimestamp: Double get() = received.toEpochSecond(java.time.ZoneOffset.UTC) + received.nano / 1e9

/** The time-only format, the one a message's label shows. */
val TimeFormatters.timeOnlyFormat get() = timeFormatter
