package app.file

import java.io.File

object FileUtils {
    /** The folder [name] in [parent], made if missing. */
    fun createDirectory(parent: File, name: String) = File(parent, name).apply { mkdirs() }
}
