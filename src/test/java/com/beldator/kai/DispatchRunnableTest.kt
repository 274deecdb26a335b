/*
 * Robolectric tests with native graphics that build DispatchRunnable from a case number, a target
 * and an argument, run it, and check what changed on the target or its listeners. Most tests pair
 * each case number with the objects its run uses and assert the effect, such as delivered values,
 * new state or thrown exceptions. Other tests call the image compress channel on a set-up
 * MainActivity through callFromDart. One test decodes the platform messages the engine sent toward
 * Dart. A few tests cover a serial task runner, a transition starter and a random source.
 */
package com.beldator.kai

import analytics.AnalyticsCollector
import analytics.AnalyticsEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.AudioManager
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.core.util.Consumer
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LifecycleDispatchQueue
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Clock
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.PlayerMessage
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.extractor.SeekMap
import androidx.profileinstaller.ProfileInstallerInitializer
import app.conversation.kit.IntegrationId
import app.dispatch.ConversationAction
import app.dispatch.DispatchRunnable
import app.imagepicker.StandardMessageCodec
import app.tasks2.TypefaceCallback
import app.util.random.ThreadLocalRandomSource
import codec.CodecSession
import com.google.common.util.concurrent.SettableFuture
import config.ConfigBuilder
import drm.PendingSession
import drm.SessionManager
import embedding.GeneratedPluginRegistrant.IMAGE_COMPRESS_CHANNEL
import fragments.TransitionOperations
import inject.ProvidedInstance
import layout.LayoutChangeListener
import layoutinfo.LayoutInfo
import loader.UriLoader
import output.Output
import pipeline.Pipeline
import pipelines.Consumer as TrackConsumer
import player.ArrayTimeline
import player.AudioFocusManager
import player.ExoPlayerImpl
import player.PlaybackInfo
import player.PlaybackInfoUpdate
import player.PlayerHolder
import player.PlaylistEntry
import player.Timeline
import provider.LazyProvider
import reporting.EventReporter
import source.SourceState
import source.TrackExtractor
import steps.FormatStep
import steps.OutputStep
import steps.SourceTrack
import steps.TrackStep
import strictmode.StrictModeViolation
import surface.SurfaceHolder
import tasks.ReleasableTask
import transition.OperationQueue
import transition.QueueOperation
import transition.TransitionManager
import transition.TransitionStarter
import tracks.Track
import util.ConfigHolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteOrder
import java.util.concurrent.ArrayBlockingQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import zendesk.ui.android.common.button.ButtonView

/** The merged runnables' cases, each built with its kind and run as its library's caller runs it, and the image compress plugin. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DispatchRunnableTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The standard codec decodes the platform messages the engine records as sent toward Dart.
     */
    private val codec = StandardMessageCodec()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun imageCompressAnswersTheImageUprightAndScaledOrNull() {
        // A fully set-up MainActivity gives the engine whose channels the calls go to.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val file = File(context.cacheDir, "turned.jpg")
        // The source image is a 4 × 2 JPEG, and its EXIF orientation is set to 6 before
        // compressing.
        file.outputStream().use { Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6") }.saveAttributes()
        // Only the image bytes, the format and the keep-EXIF flag vary between calls in these
        // tests.
        fun compress(bytes: ByteArray, format: Int) =
            callFromDart(activity, IMAGE_COMPRESS_CHANNEL, "compressWithList", listOf(bytes, 1, 2, 90, 0, true, format, false, 1))
        // 4 x 2 turned 90 degrees by its EXIF: scaled by 2 to 2 x 1, then stood upright as 1 x 2.
        val png = compress(file.readBytes(), 1) as ByteArray
        val bitmap = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(listOf(1, 2), listOf(bitmap.width, bitmap.height))
        // A format value of 2 answers null, and so do bytes that are not an image.
        assertNull(compress(file.readBytes(), 2))
        assertNull(compress("no image".toByteArray(), 0))
    }

    @Test
    fun imageCompressKeepsThePicturesExifWhenAsked() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val file = File(context.cacheDir, "tagged.jpg")
        file.outputStream().use { Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val tags = mapOf(ExifInterface.TAG_MAKE to "Kai", ExifInterface.TAG_MODEL to "K1", ExifInterface.TAG_DATETIME to "2024:01:02 03:04:05", ExifInterface.TAG_ORIENTATION to "6")
        ExifInterface(file).apply { tags.forEach { (tag, value) -> setAttribute(tag, value) } }.saveAttributes()
        // The compressed JPEG's four tags are read back in the order of the tags map.
        fun exif(keepExif: Boolean) = (callFromDart(activity, IMAGE_COMPRESS_CHANNEL, "compressWithList", listOf(file.readBytes(), 1, 2, 90, 0, true, 0, keepExif, 1)) as ByteArray)
            .let { jpeg -> ExifInterface(jpeg.inputStream()).let { exif -> tags.keys.map { exif.getAttribute(it) } } }
        // Turned upright by its EXIF, the output takes every tag but the orientation ("0": undefined).
        assertEquals(listOf("Kai", "K1", "2024:01:02 03:04:05", "0"), exif(true))
        // Without keeping EXIF, only the orientation is written, as "0".
        assertEquals(listOf(null, null, null, "0"), exif(false))
    }

    @Test
    fun theSystemUiShowingOrHidingIsToldToDart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        listOf(0, View.SYSTEM_UI_FLAG_FULLSCREEN).forEach { activity.window.decorView.dispatchSystemUiVisibilityChanged(it) }
        idle()
        // Only messages on the "flutter/platform" channel are kept; each is decoded little-endian
        // as a method name followed by its arguments.
        val sent = activity.engine.messagesToDart.filter { it.first == "flutter/platform" }.map {
            val buffer = it.second!!.order(ByteOrder.LITTLE_ENDIAN)
            listOf(codec.readValue(buffer), codec.readValue(buffer))
        }
        // Zero is reported as true and the fullscreen flag as false, in dispatch order.
        assertEquals(listOf(listOf("SystemChrome.systemUIChange", listOf(true)), listOf("SystemChrome.systemUIChange", listOf(false))), sent)
    }

    @Test
    fun theAndroidxCasesRunAsTheirLibrariesRunThem() {
        val action = ConversationAction()
        DispatchRunnable(0, action, IntegrationId("kai")).run()
        // The run registers exactly one observer, carrying the given integration id.
        assertEquals(IntegrationId("kai"), action.registry.observers.single().integrationId)

        val handedOut = ArrayList<Runnable>()
        val log = StringBuilder()
        // The executor only collects the runnables it is handed, so the test controls when they
        // run.
        val serial = ReleasableTask { handedOut.add(it) }
        serial.execute { log.append("a") }
        serial.execute { log.append("b") }
        // Two tasks are queued, yet only one is handed out: the next is handed out only once the
        // current one runs.
        assertEquals(1, handedOut.size)
        handedOut[0].run()
        // This second runnable exists only because running the first handed it out, so the tasks
        // run in order and log "ab".
        handedOut[1].run()
        assertEquals("ab", log.toString())

        var font: Typeface? = null
        var failure = 0
        val fonts = object : TypefaceCallback {
            override fun onTypefaceLoaded(typeface: Typeface) { font = typeface }
            override fun applyTypeface(reason: Int) { failure = reason }
        }
        DispatchRunnable(2, fonts, Typeface.MONOSPACE).run()
        app.tasks2.DispatchRunnable(-3, 0, fonts).run()
        // Case 2 delivers the typeface, while the other runnable reports -3 as the failure reason.
        assertEquals(Typeface.MONOSPACE to -3, font to failure)

        val operations = TransitionOperations()
        var ranOn: TransitionOperations? = null
        DispatchRunnable(3, OperationQueue(operations), object : QueueOperation(null) {
            override fun execute(operations: TransitionOperations) { ranOn = operations }
        }).run()
        // The queued operation runs on the queue's own operations object.
        assertSame(operations, ranOn)
        // The violation is thrown out of run rather than swallowed.
        assertThrows(StrictModeViolation::class.java) { DispatchRunnable(6, "tag", StrictModeViolation("death")).run() }

        var ran = false
        DispatchRunnable(7, LifecycleDispatchQueue(), Runnable { ran = true }).run()
        assertTrue(ran)

        DispatchRunnable(13, ProfileInstallerInitializer(), context).run()
        val delay = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        // The run posts work to the main looper between 5 and 6 s ahead, measured from the uptime
        // clock.
        assertTrue(delay in 5000..5999)

        var layout: LayoutInfo? = null
        val info = LayoutInfo(listOf(Rect(0, 0, 10, 20)))
        DispatchRunnable(14, LayoutChangeListener(Consumer { layout = it }), info).run()
        // The same info object reaches the consumer, with no copy.
        assertSame(info, layout)

        var loaded: Uri? = null
        val loader = UriLoader { loaded = it }.apply { loadPending = true }
        DispatchRunnable(23, loader, Uri.parse("content://kai/1")).run()
        // The run clears the pending flag and hands the uri to the loader's callback.
        assertEquals(false to Uri.parse("content://kai/1"), loader.loadPending to loaded)
    }

    @Test
    fun audioFocusChangesDriveThePlayerAndTheButtonIsTinted() {
        val commands = ArrayList<Int>()
        val focus = AudioFocusManager(context.getSystemService(AudioManager::class.java)!!, Handler(Looper.getMainLooper())) { commands.add(it) }
        // Four focus changes are fed in turn through the listener, and the state is read after
        // each.
        val states = listOf(1, -3, -2, -1).map { app.tasks2.DispatchRunnable(it, 1, focus.listener).run(); focus.state }
        assertEquals(listOf(1, 3, 2, 0), states)
        // Four changes give only three player commands, so one of them issues none.
        assertEquals(listOf(1, 0, -1), commands)

        val button = ButtonView(context).apply { setBackgroundColor(Color.WHITE) }
        app.tasks2.DispatchRunnable(Color.RED, 3, button).run()
        // Running with red on the button puts a color filter on its background.
        assertNotNull(button.background.colorFilter)
    }

    @Test
    fun theMedia3PlayerCasesUpdateThePlayerAndTellItsListeners() {
        val events = ArrayList<Pair<Int, Any?>>()
        // The collector records each event's id and payload.
        val collector = AnalyticsCollector { null }.apply { listeners.add { _, id, event -> events.add(id to event) } }
        // One pending acknowledgement matches the update's single ack, and the playlist entry is
        // there to take the child timeline.
        val player = ExoPlayerImpl(collector).apply { pendingOperationAcks = 1; playlistEntries.add(PlaylistEntry()) }
        val told = ArrayList<Any>()
        player.listeners.add(object : Player.Listener {
            @Deprecated("") override fun onPositionDiscontinuity(reason: Int) { told.add(reason) }
            override fun onVideoSizeChanged(videoSize: VideoSize) { told.add(videoSize) }
        })
        val child = Timeline(mapOf("period" to 500_000L))
        val update = PlaybackInfoUpdate(PlaybackInfo(ArrayTimeline(arrayOf(child)), MediaSource.MediaPeriodId("period"), 2_000_000, 0)).apply {
            operationAcks = 1; positionDiscontinuity = true; discontinuityReason = 2
        }
        // The update replaces the playback info and puts the timeline's child into the playlist
        // entry.
        DispatchRunnable(17, player, update).run()
        assertSame(update.playbackInfo, player.playbackInfo)
        assertSame(child, player.playlistEntries[0].timeline)

        val delivered = ArrayList<Any?>()
        val message = PlayerMessage({ }, { type, payload -> delivered.add(type to payload) }, androidx.media3.common.Timeline.EMPTY, 0, Clock.DEFAULT, Looper.getMainLooper())
        DispatchRunnable(18, null, message.setType(7).setPayload("seek")).run()
        // A cancelled message never reaches its target, so only the "seek" delivery is recorded.
        DispatchRunnable(18, null, PlayerMessage({ }, message.target, androidx.media3.common.Timeline.EMPTY, 0, Clock.DEFAULT, Looper.getMainLooper()).send().apply { cancel() }).run()

        val holder = PlayerHolder(player)
        DispatchRunnable(19, ConfigBuilder(holder), "audio decoder").run()
        DispatchRunnable(25, EventReporter(holder), "video decoder").run()
        DispatchRunnable(27, EventReporter(holder), IllegalStateException("codec")).run()
        DispatchRunnable(26, EventReporter(holder), VideoSize(4, 3)).run()
        val surfaces = SurfaceHolder().apply { listeners.add(holder) }
        // Surface events go to the holder, which sets the player's video output to the holder's
        // surface.
        DispatchRunnable(28, surfaces, SurfaceTexture(0)).run()

        assertEquals(listOf(7 to "seek"), delivered)
        // The four reporter runs yield three analytics events; the second carries the video
        // decoder's name.
        assertEquals(listOf(1012, 1019, 1030), events.map { it.first })
        assertEquals("video decoder", (events[1].second as AnalyticsEvent).decoderName)
        // The listeners hear the update's discontinuity reason, 2, and then the 4 × 3 video size.
        assertEquals(listOf(2, VideoSize(4, 3)), told)
        assertSame(surfaces.surface, player.videoOutput)
    }

    @Test
    fun theMedia3SourceCasesRunAsTheirCallersRunThem() {
        val observer = NetworkTypeObserver.getInstance(context)
        var networkType = -1
        DispatchRunnable(9, observer, NetworkTypeObserver.Listener { networkType = it }).run()
        // The listener is called with the observer's current network type.
        assertEquals(observer.networkType, networkType)

        val operation = SettableFuture.create<Any>()
        val player = object : SimpleBasePlayer(Looper.getMainLooper()) {
            override fun getState() = State.Builder().setAvailableCommands(Player.Commands.Builder().add(Player.COMMAND_PLAY_PAUSE).build()).build()
            override fun handleSetPlayWhenReady(playWhenReady: Boolean) = operation
        }
        // Setting play-when-ready stores a placeholder until the returned operation completes.
        player.playWhenReady = true
        assertTrue(player.playWhenReady)
        DispatchRunnable(8, player, operation).run()
        // After the run, the player reads its state from getState, which never sets
        // play-when-ready, so it is false.
        assertEquals(false, player.playWhenReady)

        val input = SettableFuture.create<Int>()
        DispatchRunnable(10, SettableFuture.create<Int>().apply { cancel(false) }, input).run()
        // Cancelling the source future carries through to the input future.
        assertTrue(input.isCancelled)

        var released: String? = null
        val audio = AudioRendererEventListener.EventDispatcher(Handler(Looper.getMainLooper()), object : AudioRendererEventListener {
            override fun onAudioDecoderReleased(decoderName: String) { released = decoderName }
        })
        DispatchRunnable(11, audio, "decoder").run()
        // The release is posted to the main looper's handler, so it is only heard after idling.
        idle()
        assertEquals("decoder", released)

        val manager = SessionManager(DrmSessionManager.DRM_UNSUPPORTED).apply { prepareCount = 1; playbackLooper = Looper.getMainLooper() }
        val pending = PendingSession(manager, null)
        DispatchRunnable(20, pending, Format.Builder().build()).run()
        // The pending session is added to the manager's list of pending sessions.
        assertTrue(pending in manager.pendingSessions)

        val codecSession = CodecSession().apply { pendingFlushCount = 1; availableInputBuffers.add(3) }
        DispatchRunnable(21, codecSession, null).run()
        // The run clears the flush count, the available input buffers and any pending exception.
        assertEquals(listOf(0, 0, null), listOf(codecSession.pendingFlushCount, codecSession.availableInputBuffers.size, codecSession.pendingException))

        val refreshed = ArrayList<Any>()
        val period = SourceState({ duration, seekable, live -> refreshed.addAll(listOf(duration, seekable, live)) }, null, -1)
        DispatchRunnable(22, period, SeekMap.Unseekable(C.TIME_UNSET)).run()
        // An unseekable map with an unset duration is reported as not seekable and live.
        assertEquals(listOf(C.TIME_UNSET, false, true), refreshed)
        assertEquals(7 to true, period.dataType to period.prepared)

        var type = 0
        DispatchRunnable(24, ConfigHolder().apply { currentType = 5 }, callbacks.IntCallback { type = it }).run()
        // The callback receives the holder's current type, 5.
        assertEquals(5, type)
    }

    @Test
    fun aFullLifecycleQueueThrows() {
        val queue = LifecycleDispatchQueue(ArrayBlockingQueue<Runnable>(1).apply { add(Runnable { }) })
        // The queue's single slot is already taken, so adding another runnable throws, as
        // ArrayBlockingQueue.add does when full.
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(7, queue, Runnable { }).run() }
    }

    @Test
    fun theOptionalProviderTakesItsInstanceOnce() {
        val provider = LazyProvider()
        var handed: ProvidedInstance? = null
        provider.pendingHandler = LazyProvider.Handler { handed = it }
        val instance = ProvidedInstance { "instance" }
        DispatchRunnable(99, provider, instance).run()
        assertSame(instance, handed)
        // The handler takes the instance once; a second run on the same provider throws.
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(99, provider, instance).run() }
    }

    @Test
    fun aFailedFragmentTransitionThrows() {
        val manager = TransitionManager().apply { pendingTransition = "fade" }
        assertThrows(IllegalStateException::class.java) { TransitionStarter(manager, android.widget.FrameLayout(context), "fade", null, 0).invoke() }
        // The pending transition is cleared even though starting it throws.
        assertNull(manager.pendingTransition)
    }

    @Test
    fun aTrackPipelineRunsFromItsSourceToItsConsumer() {
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)
        val source = object : TrackExtractor { override fun getTrackFormat(track: Track) = format }
        val pipeline = TransitionStarter(source, Track.AUDIO, object : Output {}, object : TrackConsumer {}, 1).invoke() as Pipeline
        // The pipeline is built from source to consumer in this order, and its format step holds
        // the extractor's format.
        assertEquals(listOf(SourceTrack::class, OutputStep::class, FormatStep::class, TrackStep::class), pipeline.steps.map { it::class })
        assertSame(format, (pipeline.steps[2] as FormatStep).format)
    }

    @Test
    fun theThreadsRandomGivesKotlinsDraws() {
        val random = ThreadLocalRandomSource()
        // Two hundred draws from nextInt(6) cover every value from 0 to 5.
        assertEquals((0..5).toSet(), List(200) { random.nextInt(6) }.toSet())
        // nextBits(3) stays within three bits, from 0 to 7.
        assertTrue(List(50) { random.nextBits(3) }.all { it in 0..7 })
    }
}
