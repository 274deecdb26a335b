package s2

import androidx.work.impl.StartStopToken

/** Holds the processor that starts work: each WorkSpec id runs under the first token given for it. */
class ProcessorHost {
    @JvmField val handle = Processor()

    class Processor {
        val running = HashMap<String, StartStopToken>()

        /** Returns false when the work is already running under another token. */
        fun attach(token: StartStopToken, workSpecId: String): Boolean = synchronized(running) {
            running.putIfAbsent(workSpecId, token) == null
        }
    }
}
