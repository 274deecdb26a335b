/*
 * Checks that MetadataManager keeps metadata maps and a list of thread ids in a FileStorage built
 * over a new temporary folder, so each run starts empty. Reads go through freshly built managers
 * over the same storage, showing that the values live in the files rather than in one manager's
 * memory.
 */
package com.beldator.kai

import app.storage.FileStorage
import com.squareup.moshi.Moshi
import files.ConfigurationStore
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.runBlocking
import messaging.store.MessageRepository
import messaging.store.MetadataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import serial.Serializer

/** The file storage that the metadata store keeps its values in, in a new folder. */
fun fileStorage() = FileStorage("sdk", createTempDirectory().toFile(), Serializer(Moshi.Builder().build()), ConfigurationStore())

/** Conversation metadata and the threads list persist through the storage. */
class MetadataStoreTest {
    @Test
    fun metadataAndThreadsPersistAndDelete() = runBlocking {
        val storage = fileStorage()
        MetadataManager(MessageRepository(storage)).apply {
            // Two saves merge: the later map's keys are added to the earlier ones instead of
            // replacing them.
            saveMessages(mapOf("plan" to "gold", "seat" to "3"))
            saveMessages(mapOf("vip" to true))
            saveThreads(listOf("c1", "c2"))
        }
        val reopened = MetadataManager(MessageRepository(storage))
        assertEquals(mapOf("plan" to "gold", "seat" to "3", "vip" to true), reopened.loadMessages())
        assertEquals(listOf("c1", "c2"), reopened.loadThreads())

        // Deleting removes only the listed keys, and resetting makes the loads return null rather
        // than an empty map or list.
        reopened.deleteMessages(listOf("plan", "vip"))
        assertEquals(mapOf("seat" to "3"), MetadataManager(MessageRepository(storage)).loadMessages())
        reopened.resetMessages()
        reopened.resetThreads()
        assertNull(reopened.loadMessages())
        assertNull(reopened.loadThreads())
    }
}
