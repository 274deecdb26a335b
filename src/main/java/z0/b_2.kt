package z0

import datastore.impl.ReadScope
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import kotlin.coroutines.Continuation

/** A read of the file [a] through the serializer [b]; it refuses to run once closed. */
open class b_2(@JvmField val a: Path, @JvmField val b: b1.k_2) : ReadScope {
    @JvmField
    protected var closed = false

    override fun close() {
        closed = true
    }

    companion object {
        /** Reads the file's data, or the serializer's default when there is no file. Never suspends. */
        fun a(scope: b_2, @Suppress("UNUSED_PARAMETER") cont: Continuation<Any?>): Any? {
            check(!scope.closed) { "This scope has already been closed." }
            return try {
                Files.newInputStream(scope.a).use { scope.b.readFrom(it) }
            } catch (e: NoSuchFileException) {
                if (Files.exists(scope.a)) throw e
                scope.b.c
            }
        }
    }
}
