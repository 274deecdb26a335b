package android.support.v4.media

import android.content.Context
import app.config.ComponentConfig
import app.conversation.kit.ConversationKit
import appearance.MessagingSettings
import features.FeatureFlagManager
import kotlinx.coroutines.CoroutineScope

/** The values that the messaging graph and the messaging state are both built from. */
internal class MediaComponentHolder(
    val context: Context,
    val componentConfig: ComponentConfig,
    val appId: String,
    val conversationKit: ConversationKit,
    val messagingSettings: MessagingSettings,
    val coroutineScope: CoroutineScope,
    val sdkStateInitializer: suspend (Any) -> Unit,
    val featureFlagManager: FeatureFlagManager
)
