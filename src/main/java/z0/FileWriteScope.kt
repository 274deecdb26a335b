package z0

import java.nio.channels.Channels
import java.nio.channels.FileChannel
import java.nio.file.Path
import java.nio.file.StandardOpenOption.CREATE
import java.nio.file.StandardOpenOption.TRUNCATE_EXISTING
import java.nio.file.StandardOpenOption.WRITE
import kotlin.coroutines.Continuation

/** A write of a store's data into the [file], the scratch copy that then replaces the store's file. */
class FileWriteScope(file: Path, serializer: b1.StringMapSerializer) : FileReadScope(file, serializer) {

    /** Writes [data] and forces it to the disk. Never suspends. */
    fun write(data: Any?, @Suppress("UNUSED_PARAMETER") cont: Continuation<Any?>): Any? {
        check(!closed) { "This scope has already been closed." }
        FileChannel.open(file, WRITE, CREATE, TRUNCATE_EXISTING).use { channel ->
            serializer.writeTo(data, Channels.newOutputStream(channel))
            channel.force(true)
        }
        return Unit
    }
}
