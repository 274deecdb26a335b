package component

import app.conversation.kit.ConversationKit
import config.ConfigurationStore
import features.FeatureFlagManager
import java.util.function.Supplier
import state.SdkState

/** What the bootstrap built from the settings: the kit, the SDK state and the feature flags. */
internal class SdkSettingsHolder(
    val conversationKit: ConversationKit,
    val sdkState: SdkState,
    val featureFlagManager: FeatureFlagManager
)

/**
 * Builds the messaging client of [component] from [settings]. Until the client class joins, the
 * client provided is [settings] itself.
 */
internal class SdkSettingsFactory(
    val component: SettingsComponent,
    val settings: SdkSettingsHolder,
    val sdkInfoStore: ConfigurationStore,
    messagingUtils: Any
) {
    val messagingClientProvider = Supplier { settings }
}
