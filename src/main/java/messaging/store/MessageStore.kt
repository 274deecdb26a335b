package messaging.store

/**
 * Each operation suspends; the map holds conversation metadata and fields by key.
 */
interface MessageStore {
    suspend fun deleteMessages(list: List<String>)

    suspend fun loadMessages(): Map<String, Any>?

    suspend fun loadThreads(): List<*>?

    suspend fun saveMessages(map: Map<String, Any>)
}
