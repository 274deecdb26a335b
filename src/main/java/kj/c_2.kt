package kj

import app.conversation.kit.ConversationKit
import kotlinx.coroutines.CoroutineScope

/** The messaging reporter of the DI graph. */
interface a_2

/** The messenger of messaging events of the DI graph. */
interface g_2

/** The messaging component that the DI graph builds from its eight providers. */
internal class c_2(
    val settingsHandler: hk.b_2,
    val coroutineScope: CoroutineScope,
    val reporter: a_2,
    val mappings: app.messaging.MessagingEventMappings,
    val conversationKit: ConversationKit,
    val messenger: g_2,
    val function: Function0<*>,
    val component: fj.c_2,
)
