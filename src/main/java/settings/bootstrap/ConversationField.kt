package settings.bootstrap

import app.conversation.kit.ConversationEvent
import app.conversation.kit.ConversationKitEventListener
import component.SettingsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Passes each event of the kit on to [settingsProvider], in a coroutine on [scope]. */
internal class ConversationField(
    private val scope: CoroutineScope,
    private val settingsProvider: SettingsProvider
) : ConversationKitEventListener {
    override fun onEvent(event: ConversationEvent) {
        scope.launch { settingsProvider.dispatchEvent(event) }
    }
}
