package app.http

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(val kind: Int) : ThreadFactory {

    val threadNumber = AtomicInteger(1)

    /**
     * Kinds 0 to 2 (2: the Flutter injector's workers) get fixed name prefixes and any other kind gets the transcoder prefix. Each
     * factory numbers its threads from 1.
     */
    override fun newThread(runnable: Runnable): Thread {
        val threadNumber = this.threadNumber
        return when (kind) {
            0 -> Thread(runnable, "SenseBotTask #" + threadNumber.getAndIncrement())
            1 -> Thread(
                runnable,
                String.format("firebase-installations-executor-%d", threadNumber.getAndIncrement())
            )
            2 -> Thread(runnable, "flutter-worker-" + threadNumber.getAndIncrement())
            else -> Thread(runnable, "TranscoderThread #" + threadNumber.getAndIncrement())
        }
    }
}
