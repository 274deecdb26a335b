/*
 * Exercises SettingsFetcher and MediaUtils across several unrelated jobs: parsing crash-settings
 * JSON, resampling and copying PCM audio, checking output formats, wrapping component factories,
 * fetching installation info, mapping auth task failures and deleting a directory tree. Most tests
 * go through the shared parser built with 3, while one resampling call uses an instance built with
 * 0x1a. Each test feeds real JSON, buffers, formats or tasks in and checks the values that come
 * out.
 */
package com.beldator.kai

import android.media.MediaFormat
import app.media.MediaUtils
import app.media.SettingsFetcher
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.installations.internal.FidListener
import com.google.firebase.installations.internal.FidListenerHandle
import errors.FirebaseError
import factories.PrefixingInitializer
import flags.CollectFlags
import instances.InstallationInfo
import java.io.File
import java.nio.ShortBuffer
import json.JsonObject
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resample.AudioResampler
import session.ConversationAction
import tracks.Track

/** The crash reporter settings, the Firebase pieces and the transcoder's audio and format cases. */
@RunWith(RobolectricTestRunner::class)
class MediaCasesTest {
    /**
     * One instance serves as the receiver and first argument of parseSettings, and later as the
     * component processor and the auth task mapper.
     */
    private val parser = SettingsFetcher(3)

    @Test
    fun settingsAreParsedWithDefaultsForMissingFields() {
        // Given fields override defaults: expires_at 5 stays 5, the session block gives only 2 so
        // the other two session values come out as 4 and 6, the rate 3 becomes 3.0 and the backoff
        // base falls back to 1.2.
        val settings = parser.parseSettings(parser, JsonObject(
            """{"settings_version":3,"expires_at":5,"session":{"max_custom_exception_events":2},
               "features":{"collect_anrs":true},"on_demand_upload_rate_per_minute":3,"on_demand_backoff_step_duration_seconds":9}"""
        ))
        assertEquals(5L to ConversationAction(2, 4, 6), settings.expiresAtMillis to settings.sessionData)
        assertEquals(CollectFlags(true, true, false), settings.featureFlags)
        assertEquals(Triple(3.0, 1.2, 9), Triple(settings.onDemandUploadRatePerMinute, settings.onDemandBackoffBase, settings.onDemandBackoffStepDurationSeconds))

        // A document with only an empty features block must parse like an empty document parsed by
        // MediaUtils, except expiry, which is compared apart.
        val sparse = parser.parseSettings(parser, JsonObject("""{"features":{}}"""))
        val defaults = MediaUtils().parseSettings(parser, JsonObject())
        assertEquals(defaults.copy(expiresAtMillis = 0), sparse.copy(expiresAtMillis = 0))
        // With no expires_at, expiry is set to one hour after now; the range, 3,590,000 to
        // 3,600,000 ms, allows up to 10 seconds to pass during the test.
        assertTrue(sparse.expiresAtMillis - System.currentTimeMillis() in 3_590_000..3_600_000)
        // An object with no features block at all makes parsing throw JSONException.
        assertTrue(runCatching { parser.parseSettings(parser, JsonObject("{}")) }.exceptionOrNull() is JSONException)
    }

    /**
     * Wraps the samples in a buffer at position 0, ready to read.
     */
    private fun pcm(vararg samples: Int) = ShortBuffer.wrap(samples.map { it.toShort() }.toShortArray())

    /**
     * Reads back only what was written, from 0 up to the current position, using absolute gets
     * that leave the position unchanged.
     */
    private fun written(out: ShortBuffer) = (0 until out.position()).map { out[it].toInt() }

    @Test
    fun resamplersAndStretchersMoveRealPcm() {
        val up = ShortBuffer.allocate(8)
        // Doubling 22050 to 44100 repeats each mono sample, but the 8-slot output receives only 7
        // values: 1,1,2,2,3,3,4.
        AudioResampler.UPSAMPLE.resampleAudio(pcm(1, 2, 3, 4), 22050, up, 44100, 1)
        assertEquals(listOf(1, 1, 2, 2, 3, 3, 4), written(up))
        val down = ShortBuffer.allocate(4)
        // Halving stereo keeps every other frame: frames (1,2),(3,4),(5,6),(7,8) become
        // (1,2),(5,6).
        SettingsFetcher(0x1a).resampleAudio(pcm(1, 2, 3, 4, 5, 6, 7, 8), 44100, down, 22050, 2)
        assertEquals(listOf(1, 2, 5, 6), written(down))
        // Downsampling with 3 channels is rejected with a message naming the channel count.
        val error = runCatching { AudioResampler.DOWNSAMPLE.resampleAudio(pcm(1), 44100, down, 22050, 3) }.exceptionOrNull()
        assertEquals("Illegal use of DownsampleAudioResampler. Channels:3", error?.message)

        val input = pcm(1, 2, 3, 4)
        val cut = ShortBuffer.allocate(2)
        // Copying 4 samples into 2 slots writes the first two yet consumes the whole input,
        // leaving 0 remaining.
        MediaUtils().copyBuffer(input, cut, 1)
        assertEquals(listOf(1, 2) to 0, written(cut) to input.remaining())
    }

    @Test
    fun aShortInputIsSpreadOverTheWholeRoom() {
        val mono = ShortBuffer.allocate(6)
        // Two mono samples into 6 slots are each repeated 3 times; in stereo whole frames are
        // repeated, so (1,-1) and (2,-2) are each written twice into 8 slots.
        MediaUtils().copyBuffer(pcm(9, 8), mono, 1)
        assertEquals(listOf(9, 9, 9, 8, 8, 8), written(mono))
        val stereo = ShortBuffer.allocate(8)
        MediaUtils().copyBuffer(pcm(1, -1, 2, -2), stereo, 2)
        assertEquals(listOf(1, -1, 1, -1, 2, -2, 2, -2), written(stereo))
    }

    @Test
    fun outputFormatsAreCheckedPerTrackKind() {
        val video = MediaFormat.createVideoFormat("video/avc", 640, 360)
        // Checking the video format also writes a frame rate of 24 into it; createVideoFormat sets
        // only mime, width and height.
        assertTrue(SettingsFetcher.isFormatValid(Track.VIDEO, video))
        assertEquals(24, video.getInteger(MediaFormat.KEY_FRAME_RATE))
        val audio = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mp4a-latm"); setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100) }
        // An audio format with only mime and sample rate is rejected.
        assertFalse(SettingsFetcher.isFormatValid(Track.AUDIO, audio))
    }

    @Test
    fun namedComponentsAreCreatedThroughTheTracingFactory() {
        val registrar = ComponentRegistrar {
            listOf(Component.builder(String::class.java).name("greeting").factory { "hello" }.build(), Component.of(7, Int::class.javaObjectType))
        }
        val processed = parser.processRegistrar(registrar)
        // Only the named component gets its factory wrapped in PrefixingInitializer; the value
        // component built with Component.of has no name.
        assertTrue(processed[0].factory is PrefixingInitializer && processed[1].name == null)
        // With parser as processor, the wrapped factory must still yield the original value; the
        // executor lambda runs each task on the calling thread.
        val runtime = ComponentRuntime.builder { it.run() }.addComponentRegistrar(registrar).setProcessor(parser).build()
        assertEquals("hello", runtime.get(String::class.java))
    }

    @Test
    fun theInstallationIsFetchedAndAFailedTokenLeavesItEmpty() {
        val installations = object : FirebaseInstallationsApi {
            override fun getId(): Task<String> = Tasks.forResult("fid-1")

            override fun getToken(forceRefresh: Boolean): Task<InstallationTokenResult> = Tasks.forException(Exception("offline"))

            override fun delete(): Task<Void> = Tasks.forResult(null)

            override fun registerFidListener(listener: FidListener): FidListenerHandle = FidListenerHandle {}
        }
        // The id comes from getId, and the failed token task yields an empty token instead of an
        // exception.
        assertEquals(InstallationInfo("fid-1", ""), runBlocking { parser.fetchInstallationInfo(installations) })
    }

    @Test
    fun authTasksMapTheirFailures() {
        // A plain exception is mapped to a FirebaseError with code INTERNAL_ERROR that keeps the
        // original message.
        val failed = MediaUtils().then(Tasks.forException(Exception("boom")))!!.exception as FirebaseError
        assertEquals("INTERNAL_ERROR" to "boom", failed.errorCode to failed.message)
        // That one error code turns the failure into a successful task, while another code stays
        // failed.
        assertTrue(parser.then(Tasks.forException(FirebaseError("ERROR_INTERNAL_SUCCESS_SIGN_OUT", "")))!!.isSuccessful)
        assertFalse(parser.then(Tasks.forException(FirebaseError("ERROR_OTHER", "")))!!.isSuccessful)
    }

    @Test
    fun aCacheFolderIsDeletedWithEverythingInIt() {
        // A name from nanoTime keeps runs apart, and the nested file makes the delete walk into
        // subfolders.
        val root = File(System.getProperty("java.io.tmpdir"), "cache-${System.nanoTime()}")
        File(root, "a/b").mkdirs()
        File(root, "a/b/c.bin").writeText("x")
        MediaUtils.deleteRecursively(root)
        assertFalse(root.exists())
    }
}
