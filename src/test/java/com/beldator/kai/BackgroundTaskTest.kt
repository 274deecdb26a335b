/*
 * Runs BackgroundTask directly under Robolectric, one case per test, and checks what each case
 * delivers to the recorders and fakes it is given. Most tasks are built with their inputs plus a
 * trailing kind number and started with run() on the test thread. Where work is posted to the main
 * looper, the test idles that looper before asserting.
 */
package com.beldator.kai

import a6.RequestToken
import ac.ReportSender
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.provider.FontsContractCompat
import androidx.core.util.Consumer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.SystemClock
import androidx.work.Worker
import androidx.work.DelegatingWorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.task.BackgroundTask
import com.google.android.gms.common.api.internal.LifecycleCallback
import com.google.android.gms.common.api.internal.LifecycleFragment
import com.google.android.gms.common.api.internal.LifecycleFragmentImpl
import com.google.android.gms.common.api.internal.SupportLifecycleFragmentImpl
import com.google.android.gms.tasks.TaskCompletionSource
import ea.EventBinder
import i9.IntentHolder
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import s2.CompletionListener
import s2.WorkerWrapper
import s2.ProcessorHost
import tb.CrashReport
import vc.TypefaceHolder
import z2.WorkerRegistry

/** The library cases of the background task, each built with its kind and run as its library runs it. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = Looper.getMainLooper()

    @Test
    fun aLoadedFontAndTheRequestExecutorsResultsReachTheirCallbacks() {
        var font: Typeface? = null
        val fontCallback = object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: Typeface) { font = typeface }
        }
        // The assertion expects the callback to receive the very typeface passed in.
        BackgroundTask(null, TypefaceHolder(fontCallback), Typeface.MONOSPACE, 0).run()
        val results = ArrayList<Any?>()
        val consumer = Consumer<Any?> { results.add(it) }
        // Callable results go to the consumer; idling the main looper runs anything posted through
        // the handler before the check.
        BackgroundTask(Handler(main), Callable { "done" }, consumer, 2).run()
        // A throwing Callable does not escape run(); the expected list holds null for it.
        BackgroundTask(Handler(main), Callable { throw IOException() }, consumer, 2).run()
        shadowOf(main).idle()
        assertEquals(listOf(Typeface.MONOSPACE, "done", null), listOf(font) + results)
    }

    @Test
    fun workManagerTracksASpecRunsItsWorkerAndReportsTheReschedule() {
        val direct = Executor { it.run() }
        // The direct executor runs database work on the test thread, so inserts are visible to the
        // tasks at once.
        val db = WorkDatabase.create(app, direct, SystemClock(), true)
        // Only spec a carries a constraint (charging); b has none.
        val tracked = WorkSpec("a", "W").copy(constraints = Constraints.Builder().setRequiresCharging(true).build())
        db.workSpecDao().insertWorkSpec(tracked)
        db.workSpecDao().insertWorkSpec(WorkSpec("b", "W"))
        val notified = ArrayList<List<String>>()
        val registry = WorkerRegistry { specs -> notified.add(specs.map { it.id }) }
        // Of a, b and an id with no spec, only a is expected to be passed on, once, as a
        // single-element list.
        for (id in listOf("a", "b", "missing")) BackgroundTask(registry, db, id, 6).run()
        assertEquals(listOf(listOf("a")), notified)

        // Executors run inline; the two updater lambdas return futures that are never completed.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            Dispatchers.Default, WorkManagerTaskExecutor(direct), DelegatingWorkerFactory(), { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        val wrapper = WorkerWrapper(tracked, object : Worker(app, params) { override fun doWork() = Result.retry() })
        val outcome = SettableFuture.create<Any?>()
        // Starts from an input future already completed with null; outcome is then handed to the
        // next step.
        BackgroundTask(wrapper, SettableFuture.create<Any?>().apply { set(null) }, outcome, 4).run()
        BackgroundTask(wrapper, outcome, "a", 5).run()
        val reported = ArrayList<Any?>()
        // The test expects the listener to get id a and true for the worker that asked for a
        // retry.
        BackgroundTask(wrapper.future, CompletionListener { id, again -> reported.addAll(listOf(id, again)) }, "a", 3).run()
        assertEquals(listOf("a", true), reported)

        val processor = ProcessorHost()
        val token = StartStopToken(WorkGenerationalId("a", 0))
        BackgroundTask(token, processor, "a", 7).run()
        // A second token for the same id with generation 1 must not replace the first one in
        // running.
        BackgroundTask(StartStopToken(WorkGenerationalId("a", 1)), processor, "a", 7).run()
        assertEquals(token, processor.handle.running["a"])
    }

    @Test
    fun aHandledMessageIsAcknowledgedToPlayServicesAndTheLatchCounted() {
        val received = ArrayList<Any?>()
        // Records each message's what and the entries of its data bundle as a map.
        val playServices = Messenger(Handler(main) { received.addAll(listOf(it.what, it.data.getBundle("data")!!.let { d -> d.keySet().associateWith(d::get) })); true })
        // Robolectric answers a bind to this component with the recording messenger's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.google.android.gms", "Rpc"), playServices.binder)
        val latches = List(2) { CountDownLatch(1) }
        BackgroundTask(latches[0], app, IntentHolder(Intent().putExtra("google.message_id", "m1").putExtra("google.product_id", 7)), 10).run()
        BackgroundTask(latches[1], app, IntentHolder(Intent()), 10).run()
        shadowOf(main).idle()
        // Both latches are expected at zero, so the count-down happens whether or not the intent
        // has a message id.
        assertEquals(listOf(0L, 0L), latches.map { it.count })
        // Only one message arrives: the empty intent sends nothing, and the one sent carries both
        // ids plus supports_message_handled.
        assertEquals(listOf(2, mapOf("google.message_id" to "m1", "google.product_id" to 7, "supports_message_handled" to true)), received)
    }

    @Test
    fun aLateLifecycleCallbackIsReplayedUpToItsHostsState() {
        val calls = ArrayList<String>()
        val fragment = object : LifecycleFragment {
            override fun getLifecycleActivity(): Activity? = null
            override fun <T : LifecycleCallback> getCallbackOrNull(key: String, type: Class<T>): T? = null
            override fun addCallback(key: String, callback: LifecycleCallback) {}
            override fun startActivityForResult(intent: Intent, requestCode: Int) {}
            override fun isCreated() = true
            override fun isStarted() = true
        }
        val callback = object : LifecycleCallback(fragment) {
            override fun onCreate(state: Bundle?) { calls += "create " + state?.getString("k") }
            override fun onStart() { calls += "start" }
            override fun onResume() { calls += "resume" }
            override fun onStop() { calls += "stop" }
            override fun onDestroy() { calls += "destroy" }
        }
        // The saved bundle under key cb gives onCreate its state, so the first replay logs create
        // v.
        BackgroundTask(LifecycleFragmentImpl(3, bundleOf("cb" to bundleOf("k" to "v"))), callback, "cb", 11).run()
        // With no saved bundle onCreate gets null; this host's replay is expected to continue
        // through stop and destroy.
        BackgroundTask(SupportLifecycleFragmentImpl(5, null), callback, "cb", 12).run()
        assertEquals(listOf("create v", "start", "resume", "create null", "start", "resume", "stop", "destroy"), calls)
    }

    @Test
    fun caseThirteenNeedsAnEventBinderOnlyBesideAView() {
        BackgroundTask(RequestToken(), null, null, 13).run()
        BackgroundTask(object : EventBinder {}, null, View(app), 13).run()
        // Beside a View the first argument must be an EventBinder; a RequestToken fails the cast.
        assertThrows(ClassCastException::class.java) { BackgroundTask(RequestToken(), null, View(app), 13).run() }
    }

    @Test
    fun theCrashQueueSendsAReportThenWaitsItsRateLimitDelay() {
        val sent = ArrayList<CrashReport>()
        val sender = ReportSender(600.0, 2.0) { sent += it }
        val reports = listOf(CrashReport("a"), CrashReport("b"))
        sender.queue += reports
        // The counter starts at 3; the test expects it reset to 0 after the run.
        sender.recursiveCallCounter.count.set(3)
        val done = TaskCompletionSource<Any?>()
        val start = System.nanoTime()
        // The assertion needs run() itself to take between 200 and 2000 ms, so the wait happens on
        // this thread.
        BackgroundTask(sender, reports[0], done).run()
        val waitedMs = (System.nanoTime() - start) / 1_000_000
        assertTrue("waited $waitedMs ms", waitedMs in 200..2000)
        // Only the first report is sent, though two are queued, and done completes with that
        // report.
        assertEquals(listOf(listOf(reports[0]), reports[0], 0), listOf(sent, done.task.result, sender.recursiveCallCounter.count.get()))
    }
}
