package component

import app.chat.ChatSession
import app.conversation.kit.ConversationKit
import app.messaging2.MessagingClient
import config.ConfigurationStore
import features.FeatureFlagManager
import ij.PageViewEvents
import java.util.function.Supplier
import kotlinx.coroutines.Dispatchers
import state.SdkState

/** What the bootstrap built from the settings: the kit, the SDK state and the feature flags. */
internal class SdkSettingsHolder(
    val conversationKit: ConversationKit,
    val sdkState: SdkState,
    val featureFlagManager: FeatureFlagManager
)

/**
 * Builds the messaging client of [component] from [settings]: on the component's scope, with its own
 * event dispatcher on the main thread.
 */
internal class SdkSettingsFactory(
    val component: SettingsComponent,
    val settings: SdkSettingsHolder,
    val sdkInfoStore: ConfigurationStore,
    messagingUtils: Any
) {
    val messagingClientProvider = Supplier {
        val scope = (component as SettingsProvider).scope.get()
        MessagingClient(settings.sdkState, scope, ChatSession(Dispatchers.Main), settings.conversationKit, PageViewEvents())
    }
}
