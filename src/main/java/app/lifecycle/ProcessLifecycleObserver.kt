package app.lifecycle

import app.conversation3.ConversationUserAction
import kotlinx.coroutines.flow.MutableSharedFlow

/** The messages that the host app sends for the user while a conversation screen is open. */
class ProcessLifecycleObserver {
    val stateFlow = MutableSharedFlow<ConversationUserAction>(extraBufferCapacity = 16)
}
