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
import pi.c0_2

/**
 * A store's open file [b]: reads run in a read scope, and a write goes to a scratch file that then
 * replaces the file in one move, so a reader never sees half a write. [d] coordinates the updates;
 * [e] runs once on [close].
 */
class i_2(
    @JvmField val a: FileSystem,
    @JvmField val b: c0_2,
    @JvmField val c: b1.k_2,
    @JvmField val d: UpdateCoordinator,
    @JvmField val e: () -> Unit,
) : Closeable {
    private val transaction = Mutex()
    private val closed = AtomicBoolean(false)

    /** Runs [block] on a read of the file; its flag tells whether no write was running at the start. */
    suspend fun <R> readScope(block: suspend ReadScope.(Boolean) -> R): R {
        check(!closed.get()) { "This connection has already been closed." }
        val locked = transaction.tryLock()
        try {
            return b_2(b.a, c).use { block(it, locked) }
        } finally {
            if (locked) transaction.unlock()
        }
    }

    /** Runs [block] on a write of a scratch file, which then replaces the file. */
    suspend fun writeScope(block: suspend k_2.() -> Unit) {
        check(!closed.get()) { "This connection has already been closed." }
        val scratch = a.getPath("${b.a}.tmp")
        Files.createDirectories(b.a.parent)
        transaction.withLock {
            try {
                k_2(scratch, c).use { block(it) }
                Files.move(scratch, b.a, ATOMIC_MOVE, REPLACE_EXISTING)
            } finally {
                Files.deleteIfExists(scratch)
            }
        }
    }

    override fun close() {
        if (closed.compareAndSet(false, true)) e()
    }
}
