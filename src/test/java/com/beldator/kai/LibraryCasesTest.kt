/*
 * Runs EventRunnable once per mode number, passing the three arguments a given library callback
 * would capture, and checks the effect on real or Robolectric-backed objects. Each test builds the
 * receiver objects, calls run through the private helper, then inspects what the case should have
 * changed: a completed future, a listener call, a persisted report, a message to the engine or a
 * delivered callback. Only the fourth argument, the mode integer, picks which behavior the
 * runnable takes.
 */
package com.beldator.kai

import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import analytics.AnalyticsCollector
import analytics.AnalyticsEvent
import app.events.EventRunnable
import app.events.KeyData
import com.appsflyer.internal.AFd1iSDK
import com.appsflyer.internal.AFi1eSDK
import com.appsflyer.internal.AFj1uSDK
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import common.CallWrapper
import config.ConfigBuilder
import crashes.CrashlyticsController
import crashes.CrashlyticsCore
import crashes.SessionState
import embedding.KeyHandler
import emoji.FontRequestTask
import fragments.TransitionFragment
import fragments.TransitionOperations
import java.io.IOException
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import loading.TrackEntry
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import permissions.RuntimePermission
import player.AnalyticsHolder
import player.ExoPlayerImpl
import player.PlayerHolder
import reporting.EventReporter
import responses.SendFieldResponseDto
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import tracks.TrackList
import tracks.TrackSource
import transition.QueueOperation

/** The library cases of EventRunnable, each run as its library would run it. */
@RunWith(RobolectricTestRunner::class)
class LibraryCasesTest {
    /**
     * Builds a single-use EventRunnable and calls its run method directly on the calling thread.
     */
    private fun run(first: Any?, second: Any?, third: Any?, mode: Int) = EventRunnable(first, second, third, mode).run()

    @Test
    fun withNoEmojiFontProviderTheLoadFailsAndItsThreadStops() {
        // The latch lets the test wait up to 5 seconds for fail to be called; a false await means
        // no callback arrived and the assertion fails.
        val latch = CountDownLatch(1)
        var failure: Throwable? = null
        FontRequestTask(RuntimeEnvironment.getApplication()).load(object : SendFieldResponseDto {
            override fun loaded(typeface: Typeface) {}

            override fun fail(throwable: Throwable) {
                failure = throwable
                latch.countDown()
            }
        })
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertEquals("EmojiCompat font provider not available on this device.", failure?.message)
    }

    @Test
    fun fragmentTransitionsEndTheViewAndRunTheQueuedOperation() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // The view is added, marked as in transition and then removed; ran only becomes true if,
        // by the time execute runs, the view is out of the parent's children and has no parent.
        val view = View(parent.context).also { parent.addView(it); parent.startViewTransition(it); parent.removeView(it) }
        val operations = TransitionOperations()
        var ran = false
        operations.holder.queue = object : QueueOperation(TransitionFragment()) {
            override fun execute(operations: TransitionOperations) {
                ran = parent.indexOfChild(view) < 0 && view.parent == null
            }
        }
        // Case 1 takes the parent, the view and the operations; the queued operation's execute is
        // expected to run during this call.
        run(parent, view, operations, 1)
        assertTrue(ran)
        val epicenter = Rect()
        // Case 3 with a null first argument is expected to leave the epicenter rect at all zeros.
        run(null, view, epicenter, 3)
        assertEquals(Rect(0, 0, 0, 0), epicenter)
    }

    @Test
    fun media3DispatchesCompleteFuturesAndReachListeners() {
        val completion = SettableFuture.create<Any>()
        // Case 4 is expected to complete the first future with the third argument, so completion
        // later yields done.
        run(completion, Runnable {}, "done", 4)
        val output = SettableFuture.create<Any>()
        // Case 5 applies the async function to the input future's value and routes its result into
        // output: 2 times 10 gives 20.
        run(Futures.immediateFuture(2), output, AsyncFunction<Int, Any> { Futures.immediateFuture(it * 10) }, 5)
        assertEquals("done" to 20, completion.get() to output.get())

        var errorAt: Pair<Int, Exception>? = null
        // withParameters fixes window index 3 and the period id; case 7 must pass that index to
        // the listener along with the error.
        val dispatcher = DrmSessionEventListener.EventDispatcher().withParameters(3, MediaSource.MediaPeriodId("period"))
        run(dispatcher, object : DrmSessionEventListener {
            override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, error: Exception) {
                errorAt = windowIndex to error
            }
        }, IllegalStateException("no keys"), 7)
        assertEquals(3, errorAt?.first)
    }

    @Test
    fun analyticsTrackTheQueueAndSendInputFormatChanges() {
        // The collector's lambda supplies the timeline value that case 12 is expected to record in
        // periodInfo.
        val collector = AnalyticsCollector { "timeline" }
        val sent = ArrayList<Pair<Int, AnalyticsEvent>>()
        collector.listeners.add { _, id, event -> sent.add(id to event as AnalyticsEvent) }
        val playing = TrackEntry("p0")
        // Case 12 gets the holder, a source listing p0 then p1, and a separate p1 entry; the
        // expected periodInfo holds p0, the list's first entry, as both first track and period,
        // plus the collector's timeline.
        run(AnalyticsHolder(collector), TrackSource { TrackList(listOf(playing, TrackEntry("p1"))) }, TrackEntry("p1"), 12)
        assertEquals(listOf(playing, playing, "timeline"), collector.periodInfo.run { listOf(firstTrack, period, timeline) })

        val player = ExoPlayerImpl(collector)
        val audio = Format.Builder().setSampleMimeType("audio/mp4a-latm").build()
        val video = Format.Builder().setSampleMimeType("video/avc").build()
        // Cases 13 and 16 each wrap the same player; the listener must see the audio format under
        // id 1009 and then the video format under 1017, and the player must keep the video format
        // as pendingSource.
        run(ConfigBuilder(PlayerHolder(player)), audio, null, 13)
        run(EventReporter(PlayerHolder(player)), video, null as DecoderReuseEvaluation?, 16)
        assertEquals(listOf(1009 to audio, 1017 to video), sent.map { it.first to it.second.format })
        assertEquals(video, player.pendingSource)
    }

    @Test
    fun aNonFatalIsPersistedOnlyForAnOpenSession() {
        val reports = RuntimePermission()
        val controller = CrashlyticsController(reports)
        // The first report goes out before any session is set and the third after the session is
        // marked finished; the single expected report shows only the middle one, sent during an
        // open session, is persisted.
        run(CrashlyticsCore(controller), IOException("lost"), mapOf("k" to "v"), 17)
        controller.currentSession = SessionState("s-1")
        run(CrashlyticsCore(controller), IOException("lost"), mapOf("k" to "v"), 17)
        controller.currentSession!!.finished.set(true)
        run(CrashlyticsCore(controller), IOException("late"), emptyMap<String, String>(), 17)
        val report = reports.reports.single()
        // The exception is stored as its toString text, and the custom keys map arrives as passed.
        assertEquals(listOf("s-1", "error", "java.io.IOException: lost", mapOf("k" to "v")),
            listOf(report.event.sessionId, report.type, report.exception, report.event.eventKeys))
    }

    @Test
    fun aSynthesizedKeyUpReachesTheEngine() {
        // Builds MainActivity through its full lifecycle so its messenger and engine exist before
        // the key case runs.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The last message to the engine must be on the key data channel; the expected 9000
        // matches the KeyEvent's event time 9 times 1000, and both KeyData values appear in the
        // payload.
        run(KeyHandler(activity.messenger), KeyData(0x61, 0x70004), android.view.KeyEvent(5, 9, 0, 29, 0), 19)
        val (channel, packet) = activity.engine.messagesToDart.last()
        // Reads the whole remaining buffer as longs in order; the byte order has to be set before
        // asLongBuffer, which otherwise reads big-endian.
        val longs = packet!!.order(ByteOrder.LITTLE_ENDIAN).asLongBuffer().let { b -> LongArray(b.remaining()) { b.get() } }
        assertEquals("flutter/keydata" to listOf(0L, 9000L, 1L, 0x70004L, 0x61L, 1L, 0L), channel to longs.toList())
    }

    @Test
    fun appsFlyerLambdasDoTheirWork() {
        val queue = AFj1uSDK()
        val task = AFi1eSDK()
        var worked = false
        // Case 11 is expected to run the Runnable and record the task in the queue's done list.
        run(queue, task, Runnable { worked = true }, 11)
        val reporter = AFd1iSDK()
        // Case 10 is expected to add one error string: the message, a colon and space, then the
        // exception's toString.
        run(reporter, IOException("down"), "send failed", 10)
        assertEquals(listOf(true, listOf(task), listOf("send failed: java.io.IOException: down")), listOf(worked, queue.done, reporter.errors))
    }

    interface Api {
        @GET("ping")
        fun ping(): Call<ResponseBody>
    }

    @Test
    fun retrofitDeliversAResponseUnlessTheCallWasCanceled() {
        val call = Retrofit.Builder().baseUrl("http://localhost/").build().create(Api::class.java).ping()
        val delivered = ArrayList<Any>()
        val callback = object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                delivered.add(response.code())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                delivered.add(t.message!!)
            }
        }
        // Response.success with a null body has code 200, the first value expected in delivered.
        val response = Response.success<ResponseBody>(null)
        run(CallWrapper(call), callback, response, 24)
        run(CallWrapper(call), callback, IOException("timeout"), 25)
        // After cancel, the same case 24 must report a failure with message Canceled instead of
        // the response; onFailure is the only path that adds a string.
        call.cancel()
        run(CallWrapper(call), callback, response, 24)
        assertEquals(listOf(200, "timeout", "Canceled"), delivered)
    }
}
