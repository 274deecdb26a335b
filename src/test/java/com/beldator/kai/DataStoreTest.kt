/*
 * Tests a file-backed data store whose producer records its input and supplies {"reset": "yes"}
 * when the file cannot be decoded. store() builds a new store over a given file on a shared IO
 * scope, each time with a fresh update coordinator. The tests cover empty reads, updates and their
 * versions, the rule of one active store per file, read errors, corrupt-file recovery, and the
 * store closing once its scope ends. end() cancels the scope after each test so no store outlives
 * it.
 */
package com.beldator.kai

import app.datastore2.DataProducer
import datastore.impl.UpdateCoordinator
import datastore.impl.FileDataStore
import datastorecore.ProducerInput
import java.io.File
import java.io.IOException
import java.nio.file.FileSystems
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import z0.DataFileStorage

class DataStoreTest {
    /**
     * The rule is put on the getter so that JUnit finds it on a Kotlin property; the folder and
     * its files are deleted after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val scope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * This stays null until the producer runs, so tests can tell whether it was ever called.
     */
    private var produced: ProducerInput? = null
    private val producer = DataProducer { input -> produced = input; mapOf("reset" to "yes") }

    @After
    fun end() = scope.cancel()

    /**
     * Every call makes a new store over the same path, which is how the one-store-per-file rule is
     * exercised.
     */
    private fun store(file: File) = FileDataStore(DataFileStorage(FileSystems.getDefault(), { _, _ -> UpdateCoordinator() }) { file }, producer, scope)

    @Test(timeout = 20_000)
    fun readsEmptyThenFollowsUpdatesWrittenAtomicallyUnderNewVersions() = runBlocking {
        val file = File(tmp.root, "settings/prefs.bin")
        val store = store(file)
        // A file that does not exist yet reads as an empty map.
        assertEquals(emptyMap<String, String>(), store.data.first())
        // Starting undispatched subscribes before the update below, so the collector sees the
        // empty value and then the update.
        val seen = async(start = CoroutineStart.UNDISPATCHED) { store.data.take(2).toList() }
        assertEquals(mapOf("a" to "1"), store.updateData { mapOf("a" to "1") })
        assertEquals(listOf(emptyMap(), mapOf("a" to "1")), seen.await())
        store.updateData { (it as Map<*, *>) + ("b" to "2") }
        // Returning the same data writes nothing, so after these three updates the version stays
        // at 2.
        store.updateData { it } // unchanged data is not written again
        val expected = mapOf("a" to "1", "b" to "2")
        assertEquals(expected, store.data.first())
        assertEquals(expected, file.inputStream().use { b1.StringMapSerializer.instance.readFrom(it) })
        assertEquals(2, store.coordinator().version.get())
        // No temporary file is left beside the data file after the writes.
        assertFalse(File(file.path + ".tmp").exists())
    }

    @Test(timeout = 20_000)
    fun secondStoreOnTheSameFileIsRefused() = runBlocking {
        val file = tmp.newFile()
        store(file).data.first()
        // The first store is still active on the file, so a second store's first read throws.
        val e = assertThrows(IllegalStateException::class.java) { runBlocking { store(file).data.first() } }
        assertTrue(e.message!!.startsWith("There are multiple DataStores active for the same file"))
    }

    @Test(timeout = 20_000)
    fun failedReadSurfacesItsErrorToCollectorsAndUpdates() = runBlocking {
        val store = store(tmp.newFolder()) // a directory cannot be read as the store's file
        // The read error reaches both a collector and an update; neither falls back to the
        // producer, so it stays uncalled.
        assertThrows(IOException::class.java) { runBlocking { store.data.first() } }
        assertThrows(IOException::class.java) { runBlocking { store.updateData { mapOf("a" to "1") } } }
        assertEquals(null, produced)
    }

    @Test(timeout = 20_000)
    fun corruptFileIsReplacedByProducedData() = runBlocking {
        val file = tmp.newFile().apply { writeBytes(byteArrayOf(0, 0, 0, 1)) } // one entry announced, none there
        val store = store(file)
        // The undecodable file is replaced by the producer's data, which is also written back to
        // disk, as version 1.
        assertEquals(mapOf("reset" to "yes"), store.data.first())
        assertTrue(produced is ProducerInput)
        assertEquals(mapOf("reset" to "yes"), file.inputStream().use { b1.StringMapSerializer.instance.readFrom(it) })
        assertEquals(1, store.coordinator().version.get())
    }

    @Test(timeout = 20_000)
    fun endingTheScopeClosesTheStoreAndFreesItsFile() = runBlocking {
        val file = File(tmp.root, "a.bin")
        val store = store(file)
        store.data.first()
        scope.cancel()
        // Cancelling and joining the scope's job closes the store and releases its hold on the
        // file.
        scope.coroutineContext.job.join()
        // Updates after the scope has ended fail with a cancellation.
        assertThrows(CancellationException::class.java) { runBlocking { store.updateData { it } } }
        val next = CoroutineScope(Dispatchers.IO + Job())
        // A new store on a new scope can open the same file, so the first store released it. It
        // reads empty because nothing was ever written.
        assertEquals(emptyMap<String, String>(), FileDataStore(DataFileStorage(FileSystems.getDefault(), { _, _ -> UpdateCoordinator() }) { file }, producer, next).data.first())
        next.cancel()
    }
}
