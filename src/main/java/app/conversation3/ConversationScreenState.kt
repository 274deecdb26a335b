/*
 * Holds one immutable snapshot of everything the conversation screen shows, from theme and toolbar
 * text to the message log, composer, typing indicator and connection status. As a data class it
 * offers copy() to derive a changed snapshot and compares snapshots field by field.
 */
package app.conversation3

import android.view.View
import app.conversation.kit.ConnectionStatus
import app.typing.MessageLogTypingDisplayData
import messaging.model.ConversationMessage
import messaging.model.ImageLoadState
import messaging.model.MessagingTheme
import messaging.model.NoTypingUser
import zendesk.conversationkit.android.model.Conversation

/**
 * The defaults describe an empty screen: composer visible, scroll indicator hidden, no typing
 * user, no error, and attachments and camera allowed. Both Int visibility fields take android View
 * constants.
 */
data class ConversationScreenState(
    val colorTheme: MessagingTheme? = null,
    val title: String = "",
    val description: String = "",
    val toolbarImageUrl: String = "",
    val messageLog: List<MessageLogEntryDisplayData> = emptyList(),
    val conversation: Conversation? = null,
    val error: Throwable? = null,
    val blockChatInput: Boolean = false,
    val messageComposerVisibility: Int = View.VISIBLE,
    val connectionStatus: ConnectionStatus? = null,
    val canOpenAttachment: Boolean = true,
    val cameraSupported: Boolean = true,
    val composerText: String = "",
    val mapOfDisplayedForms: Map<String, MessageLogFormEntryDisplayData> = mutableMapOf(),
    val typingUser: MessageLogTypingDisplayData = NoTypingUser.DEFAULT,
    val initialText: String = "",
    val showDeniedPermission: Boolean = false,
    val loadMoreStatus: ImageLoadState? = null,
    val shouldAnnounceMessage: Boolean = false,
    val isStartedFromNotification: Boolean = false,
    val featureFlagEnabled: Boolean = false,
    val conversationId: String? = null,
    val messagesMap: Map<String, ConversationMessage> = emptyMap(),
    val scrollIndicatorVisibility: Int = View.GONE,
    val showBanner: Boolean = false
)
