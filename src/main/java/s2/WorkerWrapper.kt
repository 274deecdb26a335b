package s2

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture

/**
 * Runs one worker for its WorkSpec: [outcome] is what doWork returned, [workerResult] the result
 * taken (a failure until one is read), and [finish] completes [future] with whether the work must
 * be scheduled again, which it must when the worker asked to retry.
 */
class WorkerWrapper(@JvmField val workSpec: WorkSpec, @JvmField val worker: Worker) {
    @JvmField var outcome: ListenableWorker.Result? = null
    @JvmField var workerResult: ListenableWorker.Result = ListenableWorker.Result.failure()
    @JvmField val future: SettableFuture<Boolean> = SettableFuture.create()

    fun finish() {
        future.set(workerResult is ListenableWorker.Result.Retry)
    }

    companion object {
        const val TAG = "WM-WorkerWrapper"
    }
}
