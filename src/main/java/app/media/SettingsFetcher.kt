/*
 * Holds a settings parser, audio stretch and resample strategies, Firebase task and component
 * handling, and MediaCodec helpers in one object whose Int kind picks the audio behaviour: 0x1d
 * inserts frames, 0x1c cuts them, 0x1a chooses a resampler by comparing rates, and other values
 * copy audio through. parseSettings reads optional JSON fields with the same fallbacks as
 * MediaUtils.createDefaultSettings. fetchInstallationInfo awaits two installation tasks in turn,
 * and then maps one sign-out error code to success. The companion polls a codec for a format
 * change, fetches the default app's Instance and checks a MediaFormat for the keys its track type
 * needs.
 */
package app.media

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log

import flags.CollectFlags

import codecs.FormatCallback

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.ComponentRegistrar

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrarProcessor

import factories.PrefixingInitializer

import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.installations.InstallationTokenResult

import java.nio.ShortBuffer

import errors.FirebaseError

import json.JsonObject

import com.google.firebase.FirebaseApp

import resample.AudioResampler

import session.ConversationAction

import settings.Settings
import settings.SettingsParser

import stretch.AudioStretcher

import kotlinx.coroutines.tasks.await

import tracks.Track

import instances.Instance
import instances.InstanceCore
import instances.InstanceKey
import instances.InstallationInfo

class SettingsFetcher(var kind: Int) : SettingsParser, ComponentRegistrarProcessor, AudioResampler,
    AudioStretcher, Continuation<Void, Task<Void?>> {

    /**
     * extra is ignored, and unlisted kinds become 8. The list holds none of 0x1a, 0x1c or 0x1d, so
     * objects built here take the pass-through audio paths unless kind is reassigned.
     */
    constructor(kind: Int, extra: Int) : this(
        when (kind) {
            9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 20, 22, 23, 25 -> kind
            else -> 8
        }
    )

    constructor(options: MediaOptions) : this(2)

    constructor(value: Any?) : this(3)

    /**
     * Gets the token first, then the id, awaiting each one; getToken(false) does not force a
     * refresh. A failure of either, including a null installations argument, is logged and leaves
     * that field empty without stopping the other.
     */
    suspend fun fetchInstallationInfo(installations: FirebaseInstallationsApi?): InstallationInfo {
        var task: Task<*>
        var authToken = ""
        try {
            task = installations!!.getToken(false)
            authToken = (task.await() as InstallationTokenResult).token
        } catch (e: Exception) {
            Log.w("InstallationId", "Error getting authentication token.", e)
        }
        var fid = ""
        try {
            task = installations!!.getId()
            fid = task.await() as String
        } catch (e: Exception) {
            Log.w("InstallationId", "Error getting Firebase installation id .", e)
        }
        return InstallationInfo(fid, authToken)
    }

    @Suppress("UNCHECKED_CAST")
    override fun processRegistrar(registrar: ComponentRegistrar): MutableList<Component<*>> {
        // Keeps the registrar's order. Unnamed components pass through unchanged. Named ones are
        // copied with every field kept and the initializer wrapped in PrefixingInitializer.
        val components: MutableList<Component<*>> = ArrayList()
        for (component in registrar.components) {
            val componentName = component.name
            components.add(
                if (componentName == null) component else (component as Component<Any?>).withFactory(
                    PrefixingInitializer(
                        1,
                        componentName,
                        component
                    )
                )
            )
        }
        return components
    }

    override fun copyBuffer(
        inBuffer: ShortBuffer,
        outBuffer: ShortBuffer,
        channels: Int
    ) {
        when (kind) {
            0x1d -> {
				require(inBuffer.remaining() <= outBuffer.remaining()) { "Illegal use of InsertAudioStretcher" }
				// spread the input over the room, frame by frame: each input frame fills its share
				// of the output, so the inserted frames repeat the input around them
				val frames = inBuffer.remaining() / channels
				val room = outBuffer.remaining() / channels
				for (frame in 0 until frames) {
					val samples = ShortArray(channels).also { inBuffer.get(it) }
					// Integer division makes the repeats sum to room exactly: e.g. 2 frames into
					// room for 3 give frame 0 one copy (3/2 − 0) and frame 1 two copies (6/2 −
					// 3/2).
					repeat((frame + 1) * room / frames - frame * room / frames) { outBuffer.put(samples) }
				}
			}
            0x1c -> {
				require(inBuffer.remaining() >= outBuffer.remaining()) { "Illegal use of CutAudioStretcher" }
				// cut off part of the input signal
				val diff = inBuffer.remaining() - outBuffer.remaining()
				inBuffer.limit(inBuffer.limit() - diff)
				outBuffer.put(inBuffer)
				inBuffer.limit(inBuffer.limit() + diff)
				// no remaining data to be consumed from input buffer
				inBuffer.position(inBuffer.limit())
			}
            else -> {
				// the whole input must fit into the output buffer
				require(inBuffer.remaining() <= outBuffer.remaining()) { "Illegal use of PassThroughAudioStretcher" }
				// pass through input signal
				outBuffer.put(inBuffer)
			}
        }
    }

    /**
     * Fallbacks match createDefaultSettings: cache 3600 s, upload rate 10.0, backoff 1.2, step 60
     * s, and flags true, false, false.
     */
    override fun parseSettings(settingsFetcher: SettingsFetcher, json: JsonObject): Settings {
        json.optInt(0, "settings_version")
        val cacheDuration = json.optInt( 3600, "cache_duration")
        val uploadRatePerMinute = json.optNumber( "on_demand_upload_rate_per_minute")?.toDouble() ?: 10.0
        val backoffBase = json.optNumber( "on_demand_backoff_base")?.toDouble() ?: 1.2
        val backoffStepDurationSeconds = json.optInt( 60, "on_demand_backoff_step_duration_seconds")
        val values = json.values
        // Without a session object the limit is read from a new empty JsonObject, so only its
        // fallback 8 applies; the other two session values are always 4 and 6.
        val sessionLimits = if (values.containsKey("session")) {
            ConversationAction(json.getObject("session").optInt(8, "max_custom_exception_events"), 4, 6)
        } else {
            ConversationAction(JsonObject().optInt(8, "max_custom_exception_events"), 4, 6)
        }
        val features = json.getObject("features")
        val featureFlags = CollectFlags(
            features.optBoolean("collect_reports", true),
            features.optBoolean("collect_anrs", false),
            features.optBoolean("collect_build_ids", false)
        )
        // An explicit expires_at wins. Otherwise the cache duration in seconds becomes an absolute
        // time in ms, e.g. 3600 gives now + 3,600,000.
        val expiresAt: Long = if (values.containsKey("expires_at")) json.optLong( "expires_at", 0L) else {
            cacheDuration.toLong() * 1000L + System.currentTimeMillis()
        }
        return Settings(
            expiresAt,
            sessionLimits,
            featureFlags,
            uploadRatePerMinute,
            backoffBase,
            backoffStepDurationSeconds
        )
    }

    override fun resampleAudio(
        inBuffer: ShortBuffer,
        inRate: Int,
        outBuffer: ShortBuffer,
        outRate: Int,
        channels: Int
    ) {
        when (kind) {
            0x1a -> {
				// Chooses by rate alone: e.g. 44100 in and 48000 out goes to UPSAMPLE, the reverse
				// goes to DOWNSAMPLE, and equal rates go to PASSTHROUGH.
				if (inRate < outRate) AudioResampler.UPSAMPLE.resampleAudio(
					inBuffer,
					inRate,
					outBuffer,
					outRate,
					channels
				) else if (inRate > outRate) AudioResampler.DOWNSAMPLE.resampleAudio(
					inBuffer,
					inRate,
					outBuffer,
					outRate,
					channels
				) else AudioResampler.PASSTHROUGH.resampleAudio(inBuffer, inRate, outBuffer, outRate, channels)
				return
			}
            else -> {
				// Other kinds copy the whole input as it is, and only when both rates match.
				require(inRate == outRate) { "Illegal use of PassThroughAudioResampler" }
				outBuffer.put(inBuffer)
				return
			}
        }
    }

    /**
     * A failure becomes a success with a null result only for a FirebaseError coded
     * ERROR_INTERNAL_SUCCESS_SIGN_OUT; every other task, failed or not, is returned as it is.
     */
    override fun then(task: Task<Void?>): Task<Void?>? {
        if (task.isSuccessful) return task
        return if (task.exception is FirebaseError) {
            if ((task.exception as FirebaseError).errorCode.equals("ERROR_INTERNAL_SUCCESS_SIGN_OUT")) {
                Tasks.forResult(null)
            } else task
        } else task
    }

    companion object {
        @JvmStatic
        fun dequeueOutputFormat(
            codec: MediaCodec,
            callback: FormatCallback?,
            info: MediaCodec.BufferInfo
        ): MediaFormat? {
            // A zero timeout makes the dequeue return at once, so one call either reports a format
            // change or gives null.
            val dequeueStatus = codec.dequeueOutputBuffer(info, 0L)
            when (dequeueStatus) {
                // A buffers-changed signal carries no result, so the codec is polled again.
                MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> return dequeueOutputFormat(
                    codec,
                    callback,
                    info
                )
                MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> return codec.outputFormat
                // Nothing is ready yet. Any other status is an output buffer index, which is
                // released without rendering, so its data is dropped.
                MediaCodec.INFO_TRY_AGAIN_LATER -> {}
                else -> codec.releaseOutputBuffer(dequeueStatus, false)
            }
            return null
        }

		/**
		 * Looks up the InstanceKey component on the default FirebaseApp and asks its provider for
		 * an Instance. getInstance throws IllegalStateException if no default app is initialized,
		 * and the casts throw if the registered types differ.
		 */
		@JvmStatic
		val instanceCore: Instance get() = (FirebaseApp.getInstance().get(InstanceKey::class.java) as InstanceCore).instanceProvider.get() as Instance

        @JvmStatic
        fun isFormatValid(
            type: Track,
            format: MediaFormat
        ): Boolean {
            // The caller's format is changed in place: a video format lacking a frame rate gets
            // 24, so the frame-rate key check below finds it.
            val shouldHaveFrameRate = type == Track.VIDEO
            if (shouldHaveFrameRate && !format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.setInteger(MediaFormat.KEY_FRAME_RATE, 24)
            // ordinal 0 is checked for audio keys, ordinal 1 for video keys
            when (type.ordinal) {
                0 -> return format.containsKey(MediaFormat.KEY_MIME) && format.containsKey(
                    MediaFormat.KEY_CHANNEL_COUNT
                ) && format.containsKey(
                    MediaFormat.KEY_SAMPLE_RATE
                )

                1 -> return format.containsKey(MediaFormat.KEY_MIME) && format.containsKey(
                    MediaFormat.KEY_HEIGHT
                ) && format.containsKey(
                    MediaFormat.KEY_WIDTH
                ) && format.containsKey(
                    MediaFormat.KEY_FRAME_RATE
                )

                else -> throw RuntimeException("Unexpected type: $type")
            }
        }
    }
}
