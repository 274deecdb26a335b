package codec

import java.util.ArrayDeque

/** An asynchronous codec's callback state: the buffers the codec made available, and the flushes in flight. */
class CodecSession {
    @JvmField val lock = Any()
    @JvmField var shutDown = false
    @JvmField var pendingFlushCount = 0
    @JvmField var pendingException: IllegalStateException? = null
    @JvmField val availableInputBuffers = ArrayDeque<Int>()
    @JvmField val availableOutputBuffers = ArrayDeque<Int>()

    /** Forgets the buffers the codec gave before the flush. */
    fun flushInternal() {
        availableInputBuffers.clear()
        availableOutputBuffers.clear()
    }
}
