package i9

import java.util.concurrent.Executor

object CompletionExecutors {
    /** Runs a listener on the thread that completes the task. */
    @JvmField val DIRECT = Executor { it.run() }
}
