package kj

import app.conversation.kit.ConversationKit
import kotlinx.coroutines.CoroutineScope

/** The messaging reporter of the DI graph. */
interface MessagingReporter

/** The messenger of messaging events of the DI graph. */
interface MessagingEventMessenger

/** The messaging component that the DI graph builds from its eight providers. */
internal class MessagingGraphComponent(
    val settingsHandler: hk.MessagingSettingsHandler,
    val coroutineScope: CoroutineScope,
    val reporter: MessagingReporter,
    val mappings: app.messaging.MessagingEventMappings,
    val conversationKit: ConversationKit,
    val messenger: MessagingEventMessenger,
    val function: Function0<*>,
    val component: fj.MessagingSubcomponent,
)
