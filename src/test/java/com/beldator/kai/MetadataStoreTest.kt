package com.beldator.kai

import kotlinx.coroutines.runBlocking
import messaging.store.MessageRepository
import messaging.store.MetadataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import serial.ConversationStorage

/** A key-value storage over a map, in place of the file or preferences storage. */
class MapStorage : ConversationStorage {
    val values = HashMap<String, Any>()

    override fun put(key: String, value: Any?, type: Class<*>) {
        if (value == null) values.remove(key) else values[key] = value
    }

    override fun <T> get(type: Class<T>, key: String): T? = values[key]?.let(type::cast)

    override fun remove(key: String) { values.remove(key) }

    override fun clear() = values.clear()
}

/** K27: conversation metadata and the threads list persist through the storage. */
class MetadataStoreTest {
    @Test
    fun metadataAndThreadsPersistAndDelete() = runBlocking {
        val storage = MapStorage()
        MetadataManager(MessageRepository(storage)).apply {
            saveMessages(mapOf("plan" to "gold", "seat" to 3))
            saveMessages(mapOf("vip" to true))
            saveThreads(listOf("c1", "c2"))
        }
        val reopened = MetadataManager(MessageRepository(storage))
        assertEquals(mapOf("plan" to "gold", "seat" to 3, "vip" to true), reopened.loadMessages())
        assertEquals(listOf("c1", "c2"), reopened.loadThreads())

        reopened.deleteMessages(listOf("plan", "vip"))
        assertEquals(mapOf("seat" to 3), MetadataManager(MessageRepository(storage)).loadMessages())
        reopened.resetMessages()
        reopened.resetThreads()
        assertEquals(emptyMap<String, Any>(), storage.values)
        assertNull(reopened.loadThreads())
    }
}
