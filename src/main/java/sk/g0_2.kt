package sk

import androidx.appcompat.app.AppCompatActivity
import app.conversation.kit.ConversationKit
import appearance.MessagingSettings
import messaging.model.MessagingTheme

/** The messaging screen's dependencies, built by the DI graph from its seven providers. */
internal class g0_2(
    val messagingSettings: MessagingSettings,
    val theme: MessagingTheme,
    val conversationKit: ConversationKit,
    val activity: AppCompatActivity,
    val dispatchers: mk.a_2,
    val repository: tk.s_2,
    val visibleScreenTracker: messaging.MessagingScreenTracker,
)
