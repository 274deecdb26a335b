package i9

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch

/** Counts [latch] down when the task completes, however it ended. */
class CountDownListener(private val latch: CountDownLatch, @Suppress("UNUSED_PARAMETER") kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) = latch.countDown()
}
