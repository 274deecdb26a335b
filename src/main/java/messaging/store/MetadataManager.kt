/*
 * Reads and writes a MessageRepository's metadata map and threads list by handing action objects
 * to run, which executes each one on Dispatchers.IO. Saves and deletes first load the stored map
 * and then write back a changed copy, so a save keeps the stored keys it does not name.
 */
package messaging.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The conversation metadata store: saves merge into the stored map, deletes drop keys. Storage is
 * touched off the main thread.
 */
class MetadataManager(private val repository: MessageRepository) : MessageStore {
    override suspend fun loadMessages(): Map<String, Any>? = run(ReadMessagesAction(repository, null))

    /**
     * For a key in both maps the value in map wins. A null stored map counts as empty.
     */
    override suspend fun saveMessages(map: Map<String, Any>) =
        run<Unit>(WriteMessagesAction(repository, loadMessages().orEmpty() + map, null))

    override suspend fun deleteMessages(list: List<String>) =
        run<Unit>(WriteMessagesAction(repository, loadMessages().orEmpty() - list.toSet(), null))

    override suspend fun loadThreads(): List<*>? = run(ReadThreadsAction(repository, null))

    suspend fun saveThreads(list: List<*>) = run<Unit>(WriteThreadsAction(repository, list, null))

    suspend fun resetMessages() = run<Unit>(ResetMessagesAction(repository, null))

    suspend fun resetThreads() = run<Unit>(ResetThreadsAction(repository, null))

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> run(action: Any): T =
        withContext(Dispatchers.IO, action as suspend CoroutineScope.() -> T)
}
