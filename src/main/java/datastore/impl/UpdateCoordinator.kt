package datastore.impl

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.Mutex

/** Coordinates the updates of one file: [a] is held for a whole read-transform-write, [b] counts the file's versions. */
class g1_2 {
    @JvmField
    val a = Mutex()

    @JvmField
    val b = AtomicInteger()
}
