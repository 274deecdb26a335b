package app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainCoroutineDispatcher
import unnamed.ChatHandle

/** The SDK's event dispatcher: its listeners hear each event; they are added and removed on [mainDispatcher]. */
class ChatSession(val mainDispatcher: MainCoroutineDispatcher) {
    val listeners = LinkedHashSet<ChatHandle>()

    fun dispatch(event: Any) = listeners.toList().forEach { it.onEvent(event) }
}

/** Adds [handle] to the listeners of [session]. */
class ChatClientBlock(private val session: ChatSession, private val handle: ChatHandle) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        session.listeners.add(handle)
    }
}

/** Removes [handle] from the listeners of [session]. */
class RemoveListenerBlock(private val session: ChatSession, private val handle: ChatHandle) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        session.listeners.remove(handle)
    }
}
