package messaging

import app.config.ComponentConfig
import app.conversation.kit.ConversationKit
import appearance.MessagingSettings
import chat.ChatSession
import conversation.cache.FieldValidationDispatcher
import factory.Factory
import kotlinx.coroutines.CoroutineScope
import messaging.receipt.MessageReceiptStateHolder
import pipeline.SettingsPipeline
import state.SdkState

/** Builds the messaging events that go to the host app. */
class ChatEventFactory

/** Counts the unread messages of the conversations. */
object UnreadMessageCounter

/** The full messaging state: every part the settings bootstrap wired for native messaging. */
internal class ConversationAction(
    val componentConfig: ComponentConfig,
    val messagingSettings: MessagingSettings,
    val conversationKit: ConversationKit,
    val dispatchEvent: suspend (Any) -> Unit,
    val factory: Factory,
    val coroutineScope: CoroutineScope,
    val unreadMessageCounter: UnreadMessageCounter,
    val chatEventFactory: ChatEventFactory,
    val chatSession: ChatSession,
    val messageStatus: MessageReceiptStateHolder,
    val settingsPipeline: SettingsPipeline,
    val imageResizer: Any,
    val fieldValidationDispatcher: FieldValidationDispatcher
) : SdkState
