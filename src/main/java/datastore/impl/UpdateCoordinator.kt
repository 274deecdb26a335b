package datastore.impl

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.Mutex

/** Coordinates the updates of one file: [lock] is held for a whole read-transform-write, [version] counts the file's versions. */
class UpdateCoordinator {
    @JvmField
    val lock = Mutex()

    @JvmField
    val version = AtomicInteger()
}
