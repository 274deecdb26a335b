/*
 * Exercises CallbackHub in the roles it takes on depending on its constructor arguments, from
 * dependency injection and networking to layout solving, emoji metadata, media, action modes,
 * sign-in and a response check. Each test builds the collaborators that role's caller would hand
 * it, then reads results back through the generic first to fourth properties, cast to the type
 * that role keeps there, or through the role's own methods. The last two tests share the flags and
 * errors arrays that getCheck passes in, and read slot 1 of each.
 */
package com.beldator.kai

import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import android.accounts.Account
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.BatteryManager
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.Surface
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.collection.SimpleArrayMap
import androidx.constraintlayout.core.SolverVariable
import androidx.media3.common.C
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import org.robolectric.RuntimeEnvironment
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.bridge.CallbackHub
import app.model.AppSettings
import app.model.KitConfig
import app.model.Integration
import app.model.RetryPolicy
import app.util.MessagingUtils
import authflow.RecaptchaHelper
import androidx.collection.ArrayMap
import com.google.android.gms.common.internal.BayeuxOptionalFields
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.messaging.NotAvailableException
import core.ConfigRequest
import core.EngineLoader
import core.RequestSession
import core.ResponseHandler
import core.SessionParams
import datasource.Chunk
import datasource.DataSource
import drm.DrmEventDispatcher
import drm.DrmEventListener
import emoji.MetadataNode
import errors.FirebaseError
import flatbuffer.MetadataTable
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import media.TrackStatus
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodec
import playback.SourceHolder
import playback.SourceList
import report.ErrorInfo
import retrofit2.converter.moshi.MoshiConverterFactory
import source.SourceEventDispatcher
import source.SourceEventListener
import strategy.TrackStrategy
import tracks.Track

/** CallbackHub's roles, each run as its library's caller runs it. */
@RunWith(RobolectricTestRunner::class)
class CallbackHubTest {
    /**
     * The Robolectric application, used wherever a test needs a Context that is not tied to an
     * activity.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theStartCreatesItsEngineThroughTheDefaultInjector() {
        // Cleared first, so the non-null injector read after setup can only have been set during
        // this activity's setup.
        CallbackHub.defaultInstance = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val injector = CallbackHub.defaultInstance!!
        assertTrue(injector.first is EngineLoader)
        // Runs a Callable on the injector's fourth member, an executor, just to read the name of
        // its worker thread; the name is also the assertion message, so a failure shows it.
        val worker = (injector.fourth as ExecutorService).submit(Callable { Thread.currentThread().name }).get()
        assertTrue(worker, worker.startsWith("flutter-worker-"))
    }

    @Test
    fun networkModuleBuildsTheRestClientFromItsProviders() {
        // The base URL in these settings is what the first assertion later finds on the REST
        // client.
        val settings = KitConfig(AppSettings(null, "app", "App", true), "http://localhost/v2/", Integration("int", true, true), RetryPolicy(1, 1, 1, 1))
        // Wraps a value in a provider whose get returns it every time, null included.
        val provider = { value: Any? -> object : fh.Provider { override fun get() = value } }
        val client = OkHttpClient()
        // get() builds the REST client from the three provided values: the settings' base URL, and
        // the given OkHttp client as its call factory, the same instance.
        val rest = CallbackHub(MessagingUtils(), provider(settings), provider(client), provider(MoshiConverterFactory.create())).get()
        assertEquals("http://localhost/v2/", rest.baseUrl().toString())
        assertSame(client, rest.callFactory())
        // The constructor accepts a provider of null; the NullPointerException with this message
        // comes only when get() builds the client.
        val noClient = CallbackHub(MessagingUtils(), provider(settings), provider(null), provider(MoshiConverterFactory.create()))
        assertEquals("client == null", assertThrows(NullPointerException::class.java) { noClient.get() }.message)
    }

    @Test
    fun solverCachePoolsVariablesAndTransitionMapsKeepViews() {
        // With 0 the hub keeps a pool in third and an array of solver variables in fourth; the
        // variable is placed at index 1 of that array before the pool sees it.
        val cache = CallbackHub(0)
        val variable = SolverVariable(SolverVariable.Type.UNRESTRICTED, "x")
        @Suppress("UNCHECKED_CAST") (cache.fourth as Array<SolverVariable?>)[1] = variable
        val pool = cache.third as solver.ObjectPool
        // The pool takes the released variable, hands that same one out once and, then empty,
        // returns null.
        assertTrue(pool.release(variable))
        assertSame(variable, pool.acquire())
        assertNull(pool.acquire())
        // With 6 the hub keeps a sparse array in second and an ArrayMap in fourth; one view stored
        // under id 7 in the first and under "header" in the second reads back as the same object
        // from both.
        val maps = CallbackHub(6)
        val view = View(context)
        @Suppress("UNCHECKED_CAST") (maps.second as SparseArray<View>).put(7, view)
        (maps.fourth as ArrayMap<Any?, Any?>)["header"] = view
        assertSame((maps.second as SparseArray<*>)[7], (maps.fourth as ArrayMap<Any?, Any?>)["header"])
    }

    /** An emoji metadata flatbuffer: a list (vector field 6) of items, each with an id (field 4) and codepoints (field 16). */
    private fun metadataList(vararg emojis: IntArray): MetadataTable {
        // 1024 zeroed bytes in little-endian order, the byte order flatbuffers use; every write
        // below is absolute, and end is the next free offset.
        val b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN)
        var end = 0
        // Writes the ints one after another at end, moves end past them and returns the offset of
        // the first.
        fun put(vararg ints: Int) = end.also { ints.forEach { b.putInt(end, it); end += 4 } }
        // Each field is (vtable offset, value, whether the value is a position that the field points to).
        fun table(vararg fields: Triple<Int, Int, Boolean>): Int {
            // Reserves a 20-byte vtable whose first short is its own size; slots left at zero mark
            // absent fields, and the table starts right after it.
            val vtable = end.also { b.putShort(it, 20); end += 20 }
            // The table's first int is its distance back to the vtable, always 20 here; field i
            // gets vtable slot entry 4 + 4 * i, and a reference is stored as target minus the
            // offset it is written at, since end is read before put moves it. With end at 0 and a
            // lone id field: vtable at 0, table at 20 holding 20, the id at 24, and slot 4 holding
            // 4.
            return put(end - vtable).also {
                fields.forEachIndexed { i, (slot, value, ref) -> b.putShort(vtable + slot, (4 + 4 * i).toShort()); put(if (ref) value - end else value) }
            }
        }
        // Each emoji becomes a table whose id is its index; a non-empty codepoint list is first
        // written as a vector (length, then the codepoints) and referenced from field 16, while an
        // empty one leaves field 16 out.
        val items = emojis.mapIndexed { id, cps ->
            if (cps.isEmpty()) table(Triple(4, id, false)) else put(cps.size, *cps).let { table(Triple(4, id, false), Triple(16, it, true)) }
        }
        // The item vector is written with zeros and then patched, because each entry must be an
        // offset relative to its own position.
        val vector = put(items.size, *IntArray(items.size))
        items.forEachIndexed { i, item -> b.putInt(vector + 4 + 4 * i, item - (vector + 4 + 4 * i)) }
        // The root table holds only field 6, the reference to that vector; its offset goes to
        // MetadataTable with the buffer.
        return MetadataTable(b, table(Triple(6, vector, true)))
    }

    @Test
    fun emojiMetadataFindsASequenceThroughTheCodepointTrie() {
        // Two entries: a single codepoint, and that codepoint followed by another, so the second
        // ends one level deeper in the trie kept in third.
        val repo = CallbackHub(Typeface.DEFAULT, metadataList(intArrayOf(0x1F44D), intArrayOf(0x1F44D, 0x1F3FB)))
        val thumbsUp = (repo.third as MetadataNode).get(0x1F44D)!!
        // A node's data carries the index of the entry that ends there, 0 for the single codepoint
        // and 1 for the pair; a codepoint that no entry continues with gives no child.
        assertEquals(0, thumbsUp.data!!.index)
        assertEquals(1, thumbsUp.get(0x1F3FB)!!.data!!.index)
        assertNull(thumbsUp.get(0x1F3FC))
        assertEquals(1, (repo.second as CharArray)[2].code)
    }

    @Test
    fun emojiWithoutCodepointsIsRefused() {
        // The one entry has no field 16, so it reaches the constructor with no codepoints, and
        // building the repository fails with this message.
        val e = assertThrows(IllegalArgumentException::class.java) { CallbackHub(Typeface.DEFAULT, metadataList(intArrayOf())) }
        assertEquals("invalid metadata codepoint length", e.message)
    }

    @Test
    fun constraintTrackersAreOneSingletonOnTheApplicationContext() {
        // The first tracker's system state comes out true once a sticky battery-changed broadcast
        // with status charging has been sent.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        // Cleared so getInstance has to build the trackers here rather than return those of an
        // earlier test.
        CallbackHub.instance = null
        // Runs each task directly on the calling thread.
        val executor = WorkManagerTaskExecutor { it.run() }
        val trackers = CallbackHub.getInstance(Robolectric.buildActivity(MainActivity::class.java).get(), executor)
        // Asked once with an activity and once with the application, getInstance returns the same
        // object.
        assertSame(trackers, CallbackHub.getInstance(context, executor))
        assertEquals(true, (trackers.first as ConstraintTracker<*>).readSystemState())
    }

    @Test
    fun forwardingListenerRetargetsChildEventsAndDropsUnknownPeriods() {
        // Both dispatchers deliver to listeners that record the window index and period id they
        // are given.
        val heard = ArrayList<Pair<Int, MediaPeriodId?>>()
        val sources = SourceEventDispatcher(listOf(object : SourceEventListener {
            override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData) {
                heard += windowIndex to mediaPeriodId
            }
        }), 0, null, 0L)
        val drm = DrmEventDispatcher(listOf(object : DrmEventListener {
            override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaPeriodId?, state: Int) {
                heard += windowIndex to mediaPeriodId
            }
        }), 0, null)
        // The child source knows one period, uid "period" with window sequence number 7, and its
        // windows start 5 past the parent's.
        val holder = SourceHolder("child").apply { mediaPeriodIds += MediaPeriodId("period", 7); windowIndexOffset = 5 }
        val listener = CallbackHub(holder, sources, drm, SourceList(sources, drm))
        // Window 2 plus the offset 5 arrives as 7, and the known period's id comes out with the
        // pair (child, period) as its uid, for a source event and a DRM event alike; the third
        // event names period 8, which the child does not know, so it is dropped and two entries
        // are heard.
        listener.onDownstreamFormatChanged(2, MediaPeriodId("period", 7), MediaLoadData(C.DATA_TYPE_MEDIA))
        listener.onDrmSessionAcquired(2, MediaPeriodId("period", 7), 1)
        listener.onDownstreamFormatChanged(2, MediaPeriodId("period", 8), MediaLoadData(C.DATA_TYPE_MEDIA))
        assertEquals(List(2) { 7 to MediaPeriodId(android.util.Pair.create("child", "period"), 7) }, heard)
    }

    /** A transcoder source whose one track has [format], or none when it is null. */
    private class Source(private val format: MediaFormat?) : DataSource {
        /**
         * Every track type gets the same format, so each source decides only whether a format
         * exists at all.
         */
        override fun getTrackFormat(type: Track) = format
        override fun selectTrack(type: Track) {}
        override fun canReadTrack(type: Track) = true
        override fun readTrack(chunk: Chunk) {}
        override fun initialize() {}
        override fun deinitialize() {}
    }

    @Test
    fun transcoderCompletesATrackFormatFromItsDecoder() {
        // A shadow AAC decoder with 64-byte buffers that copies input to output; configuring it
        // adds a channel count of 2 and a sample rate of 44100 to its format.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(64, 64, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) { output.put(input) }
            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100)
            }
        }))
        // The sources' formats carry only the MIME type, so any sample rate in the result has to
        // come from the decoder.
        val aac = { MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC) } }
        // The strategy copies the first input's sample rate to the output and reports compressing;
        // 44100 in the result therefore shows the inputs were completed by the decoder before the
        // strategy ran.
        val strategy = TrackStrategy { output, inputs -> output.setInteger(MediaFormat.KEY_SAMPLE_RATE, inputs[0].getInteger(MediaFormat.KEY_SAMPLE_RATE)); TrackStatus.COMPRESSING }
        val resolver = CallbackHub(BayeuxOptionalFields("TrackResolver"), null, null, null)
        val (format, status) = resolver.resolveTrack(Track.AUDIO, strategy, listOf(Source(aac()), Source(aac())))
        assertEquals(44100, format.getInteger(MediaFormat.KEY_SAMPLE_RATE))
        assertEquals(TrackStatus.COMPRESSING, status)
        // When one source has no format for the track, resolving fails with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { resolver.resolveTrack(Track.AUDIO, strategy, listOf(Source(aac()), Source(null))) }
    }

    /** A support action mode as the support action bar runs one; only its title is kept. */
    private class TitledMode : SupportActionMode() {
        /**
         * Only the title is stored, so the test can see what the framework callback set through
         * the wrapper it was handed.
         */
        private var title: CharSequence? = null
        override fun setTitle(title: CharSequence?) { this.title = title }
        override fun getTitle() = title
        override fun setTitle(resId: Int) {}
        override fun setSubtitle(subtitle: CharSequence?) {}
        override fun setSubtitle(resId: Int) {}
        override fun setCustomView(view: View?) {}
        override fun invalidate() {}
        override fun finish() {}
        override fun getMenu(): Menu? = null
        override fun getSubtitle(): CharSequence? = null
        override fun getCustomView(): View? = null
        override fun getMenuInflater(): MenuInflater? = null
    }

    @Test
    fun actionModeCallbackHandsTheFrameworkCallbackOneWrapperPerMode() {
        val modes = ArrayList<ActionMode>()
        val framework = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.title = "1 selected"
                menu.add("Copy")
                return modes.add(mode)
            }
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = modes.add(mode) && item.title == "Copy"
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }
        // The hub passes the support mode and menu to the framework callback; the list and the map
        // it is given start empty.
        val callback = CallbackHub(framework, context, ArrayList<ActionModeWrapper?>(), SimpleArrayMap<Menu, Menu?>())
        val mode = TitledMode()
        val menu = MenuBuilder(context)
        // The framework callback's title reaches TitledMode, and its Copy item lands in the
        // MenuBuilder, where getItem(0) finds it for the click.
        assertTrue(callback.onCreateActionMode(mode, menu))
        assertTrue(callback.onActionItemClicked(mode, menu.getItem(0)))
        assertEquals("1 selected", mode.title)
        // Create and click were handed the same wrapper object for the one support mode.
        assertSame(modes[0], modes[1])
    }

    @Test
    fun recaptchaRetryFetchesANewTokenOnlyForARefusedToken() {
        val asked = ArrayList<String>()
        // Records tenant, refresh flag and action name on each call and always answers with
        // "token-2".
        val helper = RecaptchaHelper { tenant, refresh, action -> asked += "$tenant $refresh ${action.action}"; Tasks.forResult("token-2") }
        // The continuation is the sign-in; its result names the token it ran with.
        val retry = CallbackHub("tenant-1", helper, RecaptchaAction("signInWithPassword"), Continuation<String, Task<Any?>> { Tasks.forResult("signed in with ${it.result}") })
        // A task that failed with the invalid token error makes then() fetch a fresh token with
        // refresh set and run the continuation again with it.
        val refused = retry.then(Tasks.forException(FirebaseError("ERROR_INVALID_RECAPTCHA_TOKEN", "refused"))) as Task<*>
        // Idling the main looper lets the chained tasks finish before the result is read.
        ShadowLooper.idleMainLooper()
        assertEquals("signed in with token-2", refused.result)
        val disabled = Tasks.forException<Any?>(FirebaseError("ERROR_USER_DISABLED", "disabled"))
        // Any other error returns the very same task, and the helper is not asked again, as the
        // single entry in asked shows.
        assertSame(disabled, retry.then(disabled))
        assertEquals(listOf("tenant-1 true signInWithPassword"), asked)
    }

    /** The test's own binder in the place of Play services' auth service: every call is answered with [bundle]. */
    private fun authService(bundle: Bundle?) = object : Binder() {
        // Writes the reply in the usual parcelable layout: no exception, then 0 for a null bundle,
        // or 1 followed by the bundle.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            reply!!.writeNoException()
            reply.writeInt(if (bundle == null) 0 else 1)
            bundle?.writeToParcel(reply, 0)
            return true
        }
    }

    @Test
    fun tokenCallReadsTheAuthServicesReply() {
        // Account, scope and options stay fixed; each check hands callService a binder answering
        // with a different bundle.
        val call = CallbackHub(Account("kai@example.com", "com.google"), "oauth2:email", Bundle(), context)
        // An authtoken entry comes back as the result, an Error entry becomes a
        // NotAvailableException carrying its value, and a null bundle becomes an IOException.
        assertEquals("ya29.token", call.callService(authService(Bundle().apply { putString("authtoken", "ya29.token") })))
        assertEquals("BadAuthentication", assertThrows(NotAvailableException::class.java) { call.callService(authService(Bundle().apply { putString("Error", "BadAuthentication") })) }.message)
        assertThrows(IOException::class.java) { call.callService(authService(null)) }
    }

    /**
     * Shared by every check getCheck builds within one test; JUnit makes a new test instance per
     * test, so each test starts with false flags and null errors.
     */
    private val flags = BooleanArray(2)
    private val errors = arrayOfNulls<ErrorInfo>(2)
    /**
     * Each check wraps a response handler for a config request in a session with id "m-1", the
     * current time and request id "r-1".
     */
    private fun getCheck(latch: CountDownLatch = CountDownLatch(1)) =
        CallbackHub(flags, errors, latch, ResponseHandler(ConfigRequest(RequestSession("m-1", System.currentTimeMillis(), SessionParams("r-1")))))

    @Test
    fun getCheckWakesItsWaiterWithThePass() {
        val latch = CountDownLatch(1)
        // The response arrives on another thread, and the check counts the latch down, so the wait
        // returns true within 5 seconds.
        thread { getCheck(latch).onResponse(200, "OK", null) }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        // A 200 with OK sets flag 1, leaves error 1 empty and sets the shared status to "1".
        assertTrue(flags[1])
        assertNull(errors[1])
        assertEquals("1", MessagingUtils.status)
    }

    @Test
    fun getCheckReportsAFailedRequestAs207AndARefusalWithItsCode() {
        // A 500 is recorded as error code "207", carrying the response message and the request id
        // "r-1".
        getCheck().onResponse(500, "Server Error", null)
        assertEquals(listOf("207", "Server Error", "r-1"), errors[1]!!.run { listOf(code, message, requestId) })
        // A 200 that says DENIED is a refusal: its code comes from the body's error_code, flag 1
        // stays false and the status becomes "0".
        getCheck().onResponse(200, "DENIED", JSONObject("""{"error_code":"E42"}"""))
        assertEquals("E42", errors[1]!!.code)
        assertFalse(flags[1])
        assertEquals("0", MessagingUtils.status)
    }
}
