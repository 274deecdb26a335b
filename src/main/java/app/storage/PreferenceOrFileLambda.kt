package app.storage

import android.content.SharedPreferences
import java.io.FileReader

/**
 * Shared block: kind 0 clears a [SharedPreferences.Editor], any other kind reads a [FileReader]
 * to its full text.
 */
class PreferenceOrFileLambda(val kind: Int) : (Any) -> Any {

    override fun invoke(o: Any): Any = when (kind) {
        0 -> {
            val editor = o as SharedPreferences.Editor
            editor.clear()
            Unit
        }
        else -> {
            val reader = o as FileReader
            // readText reads to the end of the stream but does not close the reader, so the caller
            // keeps ownership of it.
            reader.readText()
        }
    }

    companion object {
        @JvmField
        val READER = PreferenceOrFileLambda(1)
    }
}
