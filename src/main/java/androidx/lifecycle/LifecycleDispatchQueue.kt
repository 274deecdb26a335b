package androidx.lifecycle

import java.util.ArrayDeque
import java.util.Queue

/** The lifecycle's dispatch queue: runnables wait in [queue] and run in order when it is drained. */
class LifecycleDispatchQueue(@JvmField val queue: Queue<Runnable> = ArrayDeque()) {
    private var draining = false

    /** Runs every waiting runnable; a runnable that enqueues more while draining sees them run in this pass. */
    fun drain() {
        if (draining) return
        draining = true
        try {
            while (true) (queue.poll() ?: break).run()
        } finally {
            draining = false
        }
    }
}
