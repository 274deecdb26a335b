package z0

import datastore.impl.ReadScope
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import kotlin.coroutines.Continuation

/** A read of the [file] through the [serializer]; it refuses to run once closed. */
open class FileReadScope(@JvmField val file: Path, @JvmField val serializer: b1.StringMapSerializer) : ReadScope {
    @JvmField
    protected var closed = false

    override fun close() {
        closed = true
    }

    companion object {
        /** Reads the file's data, or the serializer's default when there is no file. Never suspends. */
        fun read(scope: FileReadScope, @Suppress("UNUSED_PARAMETER") cont: Continuation<Any?>): Any? {
            check(!scope.closed) { "This scope has already been closed." }
            return try {
                Files.newInputStream(scope.file).use { scope.serializer.readFrom(it) }
            } catch (e: NoSuchFileException) {
                if (Files.exists(scope.file)) throw e
                scope.serializer.defaultValue
            }
        }
    }
}
