package ac

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.atomic.AtomicInteger
import tb.CrashReport

/**
 * Sends crash reports to [transport] at most [interval] a minute; each report still waiting in
 * [queue] multiplies the delay after a send by [base].
 */
class ReportSender(@JvmField val interval: Double, @JvmField val base: Double, private val transport: (CrashReport) -> Unit) {
    @JvmField val queue = ArrayList<CrashReport>()
    @JvmField val recursiveCallCounter = Counter()

    /** Takes the report off the queue, sends it and completes [done] with it. */
    fun enqueue(report: CrashReport, done: TaskCompletionSource<Any?>) {
        synchronized(queue) { queue.remove(report) }
        transport(report)
        done.setResult(report)
    }

    fun backoffExponent(): Int = synchronized(queue) { queue.size }

    class Counter {
        @JvmField val count = AtomicInteger()
    }
}
