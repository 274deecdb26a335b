package z0

import datastore.impl.UpdateCoordinator
import datastore.impl.ReadScope
import java.io.Closeable
import java.nio.file.FileSystem
import java.nio.file.Files
import java.nio.file.StandardCopyOption.ATOMIC_MOVE
import java.nio.file.StandardCopyOption.REPLACE_EXISTING
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pi.StoreFilePath

/**
 * A store's open file [path]: reads run in a read scope, and a write goes to a scratch file that then
 * replaces the file in one move, so a reader never sees half a write. [coordinator] coordinates the updates;
 * [onClose] runs once on [close].
 */
class FileConnection(
    @JvmField val fileSystem: FileSystem,
    @JvmField val path: StoreFilePath,
    @JvmField val serializer: b1.StringMapSerializer,
    @JvmField val coordinator: UpdateCoordinator,
    @JvmField val onClose: () -> Unit,
) : Closeable {
    private val transaction = Mutex()
    private val closed = AtomicBoolean(false)

    /** Runs [block] on a read of the file; its flag tells whether no write was running at the start. */
    suspend fun <R> readScope(block: suspend ReadScope.(Boolean) -> R): R {
        check(!closed.get()) { "This connection has already been closed." }
        val locked = transaction.tryLock()
        try {
            return FileReadScope(path.path, serializer).use { block(it, locked) }
        } finally {
            if (locked) transaction.unlock()
        }
    }

    /** Runs [block] on a write of a scratch file, which then replaces the file. */
    suspend fun writeScope(block: suspend FileWriteScope.() -> Unit) {
        check(!closed.get()) { "This connection has already been closed." }
        val scratch = fileSystem.getPath("${path.path}.tmp")
        Files.createDirectories(path.path.parent)
        transaction.withLock {
            try {
                FileWriteScope(scratch, serializer).use { block(it) }
                Files.move(scratch, path.path, ATOMIC_MOVE, REPLACE_EXISTING)
            } finally {
                Files.deleteIfExists(scratch)
            }
        }
    }

    override fun close() {
        if (closed.compareAndSet(false, true)) onClose()
    }
}
