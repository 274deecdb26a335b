/*
 * Holds several unrelated interface implementations in one object, and its Int kind decides only
 * how resampleAudio works: 0x1b drops input frames to downsample, and any other value repeats
 * frames to upsample. copyBuffer chooses a stretch strategy by comparing the samples left in each
 * buffer and hands the work to an AudioStretcher constant. parseSettings ignores the JSON and
 * returns the fixed defaults from the companion. The companion also holds stateless helpers for
 * recursive deletion, finding an interrupt in a cause chain and building SettingsDefaults. then
 * turns any failed Task into a FirebaseError.
 */
package app.media

import android.os.Bundle
import android.util.Log

import flags.CollectFlags

import builders.Pipeline
import builders.SettingsDefaults

import com.google.android.gms.internal.firebase_auth_api.zzae
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import events.Identified

import java.io.File
import java.nio.ShortBuffer

import json.JsonObject

import errors.FirebaseError

import logs.Resettable

import session.ConversationAction

import instances.Instance

import providers.ComponentFactory

import resample.AudioResampler

import settings.Settings
import settings.SettingsParser

import stretch.AudioStretcher

/**
 * The secondary constructors set kind to 3 or 5, so objects built through them upsample unless
 * kind is reassigned.
 */
class MediaUtils (var kind: Int) : Continuation<Void, Task<Void?>>,
    Resettable, Identified, SettingsParser, ComponentFactory, AudioResampler, AudioStretcher {

    constructor(value: Any?) : this(3)

    constructor() : this(5)

    override fun reset() {}
    override fun getIdentifier(): String? {
        return null
    }

    /**
     * Counts samples, not frames: e.g. 100 in and 120 out goes to INSERT, and 120 in and 100 out
     * goes to CUT.
     */
    override fun copyBuffer(
        inBuffer: ShortBuffer,
        outBuffer: ShortBuffer,
        channels: Int
    ) {
		val inSamplesRemaining: Int = inBuffer.remaining()
		val outSamplesRemaining: Int = outBuffer.remaining()
		if (inSamplesRemaining < outSamplesRemaining) {
			AudioStretcher.INSERT.copyBuffer(inBuffer, outBuffer, channels)
			return
		}
		if (inSamplesRemaining > outSamplesRemaining) {
			AudioStretcher.CUT.copyBuffer(inBuffer, outBuffer, channels)
			return
		}
		AudioStretcher.PASSTHROUGH.copyBuffer(inBuffer, outBuffer, channels)
    }

    override fun parseSettings(settingsFetcher: SettingsFetcher, json: JsonObject): Settings {
		return createDefaultSettings(settingsFetcher)
    }

    override fun resampleAudio(
        inBuffer: ShortBuffer,
        inRate: Int,
        outBuffer: ShortBuffer,
        outRate: Int,
        channels: Int
    ) {
		when (kind) {
			0x1b -> {
				if (inRate < outRate) throw IllegalArgumentException("Illegal use of DownsampleAudioResampler")
				require(!(channels != 1 && channels != 2)) { "Illegal use of DownsampleAudioResampler. Channels:$channels" }
				val inputSamples: Int = inBuffer.remaining() / channels
				// Output frames are the input scaled by the rate ratio and rounded up, and the
				// rest are skipped; e.g. 4 frames from rate 2 to 1 give 2 copied and 2 skipped.
				var totalSamplesToOutput = Math.ceil(outRate.toDouble() / inRate * inputSamples).toInt()
				var totalSamplesToConsume = inputSamples - totalSamplesToOutput
				val outputTotal = totalSamplesToOutput.toFloat()
				// Both fractions start at 1.0 and shrink with their counters, so comparing them
				// spreads the skips evenly between the copies.
				var outputSamplesRemaining = outputTotal / outputTotal
				val consumeTotal = totalSamplesToConsume.toFloat()
				var inputSamplesRemaining = consumeTotal / consumeTotal
				// Trace for 4 frames at 2 to 1: copy frame 0, skip frame 1 (0.5 < 1.0), copy frame
				// 2 (0.5 ≥ 0.5); output is then done and frame 3 stays unread.
				while (totalSamplesToOutput > 0 && totalSamplesToConsume > 0) {
					if (outputSamplesRemaining >= inputSamplesRemaining) {
						outBuffer.put(inBuffer.get())
						if (channels == 2) outBuffer.put(inBuffer.get())
						totalSamplesToOutput--
						outputSamplesRemaining = totalSamplesToOutput / outputTotal
					} else {
						// skip one frame of the input
						inBuffer.position(inBuffer.position() + channels)
						totalSamplesToConsume--
						inputSamplesRemaining = totalSamplesToConsume / consumeTotal
					}
				}
				return
			}
			else -> {
				if (inRate > outRate) throw IllegalArgumentException("Illegal use of UpsampleAudioResampler")
				require(!(channels != 1 && channels != 2)) { "Illegal use of UpsampleAudioResampler. Channels:$channels" }
				var inputSamplesRemaining: Int = inBuffer.remaining() / channels
				// Frames to insert are the scaled length, rounded up, minus the input length; e.g.
				// 2 frames from rate 1 to 2 give ceil(4) − 2 = 2.
				var totalSamplesToConsume = Math.ceil(outRate.toDouble() / inRate * inputSamplesRemaining).toInt() - inputSamplesRemaining
				val inputCount = inputSamplesRemaining.toFloat()
				val inputDivisor = inputSamplesRemaining.toFloat()
				val insertCount = totalSamplesToConsume.toFloat()
				var inputSamplesConsumed = totalSamplesToConsume.toFloat()
				// Both fractions start at 1.0, so a frame is copied before the first repeat, which
				// gives the repeat step a frame to read back.
				var outputSamplesRemaining = inputCount / inputDivisor
				var consumedOutputSamplesFraction = insertCount / inputSamplesConsumed
				while (inputSamplesRemaining > 0 && totalSamplesToConsume > 0) {
					if (outputSamplesRemaining >= consumedOutputSamplesFraction) {
						outBuffer.put(inBuffer.get())
						if (channels == 2) outBuffer.put(inBuffer.get())
						inputSamplesRemaining -= 1
						outputSamplesRemaining = inputSamplesRemaining / inputDivisor
					} else {
						// repeat the last written frame
						outBuffer.put(outBuffer[outBuffer.position() - channels])
						if (channels == 2) outBuffer.put(outBuffer[outBuffer.position() - channels])
						totalSamplesToConsume -= 1
						consumedOutputSamplesFraction = totalSamplesToConsume / inputSamplesConsumed
					}
				}
				// Frames still left once every repeat is written are copied as they are.
				outBuffer.put(inBuffer)
				return
			}
		}
    }

    companion object {
        var instance: MediaUtils? = null

        @JvmStatic
        fun createComponent(name: String, builder: () -> Pipeline): SettingsDefaults {
            return SettingsDefaults(name, builder().elements)
        }

        @JvmStatic
        fun createDefaultSettings(settingsFetcher: SettingsFetcher): Settings {
            val thisMs = System.currentTimeMillis()

            // Create a settings object with default values
            return Settings(
                thisMs + 3600000, // expires one hour from now
                ConversationAction(8, 4, 6), // Default session limits
                CollectFlags(true, false, false), // Default feature flags
                10.0,   // Default upload rate
                1.2,    // Default backoff
                60      // Default backoff step duration seconds
            )
        }

        /**
         * Children go first because File.delete fails on a non-empty directory. A null listFiles
         * result skips them, and failures are only logged, leaving the rest in place.
         */
        @JvmStatic
        fun deleteRecursively(file: File) {
            if (file.isDirectory) {
                val children = file.listFiles()
                if (children != null) {
                    for (child in children) {
                        deleteRecursively(child)
                    }
                }
            }
            if (!file.delete()) Log.e("BetterPlayer", "Failed to delete cache dir.")
        }

        /**
         * Returns true at the first InterruptedException in the chain; a cause equal to the
         * throwable itself, or a null cause, ends the walk with false.
         */
        @JvmStatic
        fun isInterruptedCause(e: Throwable): Boolean {
            if (e is InterruptedException) return true
            if (e == e.cause) return false
            val cause = e.cause
            return cause != null && isInterruptedCause(cause)
        }
    }

    /**
     * Success yields a fresh completed Task with a null result. Failure yields a FirebaseError
     * coded INTERNAL_ERROR whose message goes through zzae.zzb, with an empty string used when
     * there is no exception.
     */
    override fun then(task: Task<Void?>): Task<Void?>? {
        if (task.isSuccessful) return Tasks.forResult(null)
        val errorMessage = if (task.exception != null) task.exception!!.message else ""
        return Tasks.forException(
           FirebaseError(
               "INTERNAL_ERROR",
               zzae.zzb(errorMessage)
           )
        )
    }

    override fun onEvent(s: String, value: Long) {}
    override fun logAnalyticsSkipped(bundle: Bundle?) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
    }

    /**
     * Each call builds a new Instance.
     */
    override fun get(): Instance {
        return Instance();
    }

}
