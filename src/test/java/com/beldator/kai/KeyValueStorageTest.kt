/*
 * Checks two typed key-value stores against real backing: a file store in a temporary folder and a
 * shared-preferences store in the Robolectric application. Each test writes through one instance,
 * then opens a fresh instance on the same name or directory and reads back, so values must reach
 * disk or preferences rather than stay in memory. A removed key, a null write, a read under the
 * wrong type and a clear each read back as null.
 */
package com.beldator.kai

import org.robolectric.RuntimeEnvironment
import app.storage.FileStorage
import app.storage.SharedPreferencesStorage
import com.squareup.moshi.Moshi
import files.ConfigurationStore
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import serial.Serializer

/** The SDK's key-value storage, in files and in shared preferences. */
@RunWith(RobolectricTestRunner::class)
class KeyValueStorageTest {
    /**
     * Gives each test a fresh root folder, deleted afterwards, so file-store runs never see each
     * other's data.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * Each call builds a new FileStorage over the given directory; reading through a second
     * instance is what proves the values were persisted.
     */
    private fun files(dir: File) = FileStorage("sdk", dir, Serializer(Moshi.Builder().build()), ConfigurationStore())
    private fun prefs() = SharedPreferencesStorage(RuntimeEnvironment.getApplication(), "sdk")

    @Test
    fun fileStorageKeepsTypedValuesAcrossInstances() {
        val dir = File(folder.root, "store")
        files(dir).apply {
            put("CLIENT_ID", "abc", String::class.java)
            put("COUNT", 3, Int::class.java)
            put("GONE", "x", String::class.java)
            remove("GONE")
        }
        val again = files(dir)
        assertEquals("abc", again.get(String::class.java, "CLIENT_ID"))
        assertEquals(3, again.get(Int::class.java, "COUNT"))
        assertNull(again.get(String::class.java, "GONE"))
        // Read under another type than it was written.
        assertNull(again.get(Int::class.java, "CLIENT_ID"))

        // Writing null under a key makes a later read return null, the same result as remove.
        again.put("COUNT", null, Int::class.java)
        assertNull(again.get(Int::class.java, "COUNT"))
        again.clear()
        assertNull(files(dir).get(String::class.java, "CLIENT_ID"))
    }

    @Test
    fun preferencesStorageKeepsTypedValuesAcrossInstances() {
        prefs().apply {
            put("VISIT_TYPE", "NEW", String::class.java)
            put("COUNT", 3, Int::class.java)
            put("ON", true, Boolean::class.java)
            put("AT", 5L, Long::class.java)
            put("GONE", 1f, Float::class.java)
            remove("GONE")
        }
        val again = prefs()
        assertEquals("NEW", again.get(String::class.java, "VISIT_TYPE"))
        // Preferences reads use the primitive class for Int, Boolean, Long and Float, while String
        // uses its boxed class; javaPrimitiveType is non-null for these four types.
        assertEquals(3, again.get(Int::class.javaPrimitiveType!!, "COUNT"))
        assertEquals(true, again.get(Boolean::class.javaPrimitiveType!!, "ON"))
        assertEquals(5L, again.get(Long::class.javaPrimitiveType!!, "AT"))
        assertNull(again.get(Float::class.javaPrimitiveType!!, "GONE"))
        // A key stored as a String reads back as null when asked for as an Int.
        assertNull(again.get(Int::class.javaPrimitiveType!!, "VISIT_TYPE"))

        again.clear()
        assertNull(prefs().get(String::class.java, "VISIT_TYPE"))
    }
}
