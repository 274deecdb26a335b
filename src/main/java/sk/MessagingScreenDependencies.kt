package sk

import androidx.appcompat.app.AppCompatActivity
import app.conversation.kit.ConversationKit
import appearance.MessagingSettings
import messaging.model.MessagingTheme

/** The messaging screen's dependencies, built by the DI graph from its seven providers. */
internal class MessagingScreenDependencies(
    val messagingSettings: MessagingSettings,
    val theme: MessagingTheme,
    val conversationKit: ConversationKit,
    val activity: AppCompatActivity,
    val dispatchers: mk.MessagingDispatchers,
    val repository: tk.MessagingRepository,
    val visibleScreenTracker: messaging.MessagingScreenTracker,
)
