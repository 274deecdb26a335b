/*
 * Provides one class that implements many callback interfaces and picks its behaviour from two
 * fields: target, which each method casts to the one type it needs, and kind, which selects a
 * branch in then(task) and get(). The secondary constructors pair each kind of target with a fixed
 * kind. A method called on an instance built with a different target type fails with
 * ClassCastException. The Flutter text-input methods all work on one plugin target and share its
 * fields. startEditing sets i to true, so the next updateEditingValue restarts input.
 * updateRectFromMatrix fills the l field that startEditing clears.
 */
package app.support

import accessibility.AccessibilityMessageHandler
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import app.imagepicker.ChannelHandler
import app.imagepicker.StandardMessageCodec
import app.imagepicker.ImageResizer
import channel.MessageHandler
import authflow.ActionResult
import authflow.TokenResult
import com.google.zxing.ChecksumException
import channel.Reply
import channel.ReplyHandle
import camera.CameraSession
import checks.Assertions
import com.google.android.gms.common.api.internal.ClientCall
import com.google.android.gms.internal.base.zac
import com.google.android.gms.internal.firebase_auth_api.zzafm
import com.google.android.gms.internal.firebase_auth_api.zzahs
import com.google.android.gms.internal.firebase_auth_api.zzahy
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.BasicMessageChannel
import com.beldator.kai.R
import com.google.zxing.common.reedsolomon.GenericGF
import conversion.ResponseConverter
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder
import com.google.zxing.common.reedsolomon.ReedSolomonException
import defaults.DefaultFactory
import encoding.EncoderConfig
import encoding.EncoderContext
import geometry.BoundsAccumulator
import holder.ReplyHolder
import inject.Pipelines
import input.EditTarget
import io.flutter.plugin.editing.ListenableEditingState
import io.flutter.plugin.editing.EditTargetType
import java.io.IOException
import java.io.StringWriter
import java.io.Writer
import java.nio.ByteBuffer
import java.util.Optional
import kotlin.math.ceil
import com.squareup.moshi.Moshi
import logging.LoggingClient
import logging.LoggingService
import fh.Provider
import modules.SdkModule
import okhttp3.ResponseBody
import tf.ProviderFactory

import settings.Settings
import singletons.SharedInstance
import textinput.EditingState
import textinput.EditorConfiguration
import viewcommand.ViewCommand

/** Shared callback object whose behaviour is selected by [kind]. */
class MultiTaskHandler(
    @JvmField var target: Any?,
    @JvmField var kind: Int,
) :
    ClientCall,
    ViewCommand,
    Continuation<Any?, Any?>,
    OnSuccessListener<Any?>,
    SuccessContinuation<Any?, Any?>,
    MessageHandler,
    ChannelHandler,
    ProviderFactory,
    ResponseConverter,
    Provider {

    /**
     * The second argument is never read, and the target starts null.
     */
    constructor(kind: Int, ignored: Int) : this(null as Any?, kind)

    /**
     * Kind 12 leaves the target null. Kind 13 builds the MaxiCode decoder that decodeInterleaved casts the
     * target to. Other kinds start with an empty SparseArray.
     */
    constructor(kind: Int) : this(when (kind) {
        12 -> null
        13 -> ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64)
        else -> SparseArray<Any?>()
    }, kind)

    /**
     * Bundle targets get kind 5 and a TaskCompletionSource gets kind 7. Among the methods, only
     * then(task) and get() branch on kind, so every other method depends only on the target.
     */
    constructor(bundle: Bundle) : this(bundle as Any?, 5)

    constructor(bundle: Bundle, ignored: Int) : this(bundle)

    constructor(source: TaskCompletionSource<*>) : this(source, 7)

    constructor(view: View) : this(
        view.findViewById<View>(R.id.zuia_conversation_participants) as TextView,
        29
    )

    constructor(settings: Settings) : this(settings, 27)

    /**
     * Kind 6 treats the target as a Uri and returns it rebuilt. Every other kind expects the task
     * result to be an enrollment response and returns a Task.
     */
    override fun then(task: Task<Any?>): Any? = when (kind) {
        6 -> {
            val uri = target as Uri
            val builder = uri.buildUpon()
            if (task.isSuccessful) {
                // For example, token abc gives a URI ending in #fac=abc, and any fragment the URI
                // already had is replaced.
                builder.encodedFragment("fac=${task.result}")
                // The App Check token goes in the fragment, as fac=<token>.
            }
            // A failed task is logged, and the URI comes back rebuilt with no
            // token.
            else Log.e(
                "GenericIdpActivity",
                "Unexpected error getting App Check token: " + task.exception!!.message
            )
            builder.build()
        }
        else -> {
            if (task.isSuccessful) {
                val response = task.result as zzahs
                // If the result is any other zzahs subtype, require throws
                // IllegalArgumentException naming the actual class.
                require(response is zzahy) {
                    "Response should be an instance of StartTotpMfaEnrollmentResponse but was ${
                        response.javaClass.name
                    }."
                }
                val startTotpMfaEnrollmentResponse = response
                val sharedSecretKey = startTotpMfaEnrollmentResponse.zzf()
                // Only the three string values go through checkNotEmpty. The three numeric values
                // are passed through unchecked.
                Assertions.checkNotEmpty(sharedSecretKey)
                val hashingAlgorithm = startTotpMfaEnrollmentResponse.zze()
                Assertions.checkNotEmpty(hashingAlgorithm)
                val verificationCodeLength = startTotpMfaEnrollmentResponse.zzc()
                val codeIntervalSeconds = startTotpMfaEnrollmentResponse.zzb()
                val enrollmentCompletionDeadline =
                    startTotpMfaEnrollmentResponse.zzd()
                val sessionInfo = startTotpMfaEnrollmentResponse.zza()
                Assertions.checkNotEmpty(sessionInfo)
                val firebaseAuth = target as FirebaseAuth
                // The ActionResult comes back inside an already-completed Task, so a chain built
                // on this continuation goes on with it at once.
                Tasks.forResult(
                    ActionResult(
                        sharedSecretKey,
                        hashingAlgorithm,
                        verificationCodeLength,
                        codeIntervalSeconds,
                        enrollmentCompletionDeadline,
                        sessionInfo,
                        firebaseAuth,
                    )
                )
            } else {
                // The task's own exception is returned as a failed Task rather than thrown here.
                val exception = task.exception
                Assertions.checkNotNull(exception)
                Tasks.forException<Any?>(exception!!)
            }
        }
    }

    /**
     * The argument is only cast. The result is always a completed Task holding true.
     */
    override fun then(o: Any?): Task<Any?> {
        val `object` = o as Void?
        return Tasks.forResult(true)
    }

    companion object {
        @JvmStatic
        fun createProviderSession(providerId: String): android.support.v4.media.session.Builder {
            // The provider id is checked before auth. Only the id compared in the condition can be
            // rejected, and only when zzafm.zza(auth.a) returns false. Every other non-empty id
            // gets a Builder with a trailing 0.
            val auth = FirebaseAuth.getInstance()
            Assertions.checkNotEmpty(providerId)
            Assertions.checkNotNull(auth)
            val session = if ("facebook.com" == providerId &&
                !zzafm.zza(auth.a)
            ) {
                throw IllegalArgumentException(
                    "Sign in with Facebook is not supported via this method; the Facebook TOS dictate that you must use the Facebook Android SDK for Facebook login."
                )
            } else {
                android.support.v4.media.session.Builder(providerId, auth, 0)
            }
            return session
        }
    }

    override fun canDismiss(view: View): Boolean {
        // When the behaviour allows the swipe, the view is pushed one full width off screen and
        // hidden, and the method returns true. For example, a 300-pixel view with left-to-right
        // layout and direction 1 moves by -300.
        return if ((target as SwipeDismissBehavior<*>).canSwipeDismissView(view)) {
            val isRtl = view.layoutDirection == 1
            // The private swipeDirection field is read by reflection, so getDeclaredField throws
            // if the field is not present.
            val direction = SwipeDismissBehavior::class.java.getDeclaredField("swipeDirection").apply { isAccessible = true }.getInt(target)
            view.offsetLeftAndRight(
                if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width
            )
            view.alpha = 0f
            true
        } else {
            false
        }
    }

    override fun accept(client: Any?, t: Any?) {
        val telemetry = target as com.google.android.gms.common.internal.TelemetryRecord
        // The client must be a LoggingClient whose service is a LoggingService, and t must be the
        // TaskCompletionSource to complete.
        val loggingClient = client as LoggingClient
        val taskCompletionSource = t as TaskCompletionSource<Any?>
        (loggingClient.service as LoggingService).apply {
            // The telemetry is written into the parcel and sent with code 1. The task is completed
            // only after the send returns.
            val parcel = this.zaa()
            zac.zac(parcel, telemetry)
            this.zad(1, parcel)
        }
        taskCompletionSource.setResult(null)
    }

    override fun convert(source: Any?): Optional<Any> {
        // The target converter does the work. A null result becomes an empty Optional instead of a
        // null return.
        return Optional.ofNullable((target as ResponseConverter).convert(source as ResponseBody))
    }

    @Throws(ChecksumException::class)
    fun decodeInterleaved(source: ByteArray, destinationSize: Int, length: Int, bytesNeedingCorrection: Int, leftChannel: Int): Int {
        // Codewords are gathered from source starting at index destinationSize. For example, with
        // length 10, bytesNeedingCorrection 6 and leftChannel 1, total is 16 and step is 2. The
        // even indices 0 to 14 fill 8 codewords, and decoding corrects with an EC count of 3. Only
        // the 5 even indices below 10 are written back. leftChannel 2 takes the odd indices
        // instead.
        val total = length + bytesNeedingCorrection
        // Interleaved input only uses every second byte.
        val step = if (leftChannel == 0) 1 else 2
        val codewords = IntArray(total / step)
        for (i in 0 until total) {
            if (leftChannel == 0 || i % 2 == leftChannel - 1) {
                codewords[i / step] = source[i + destinationSize].toInt() and 0xFF
            }
        }
        // A correction failure becomes ChecksumException before anything is written back, so source
        // is left untouched.
        val corrected = try {
            (target as ReedSolomonDecoder).decodeWithECCount(codewords, bytesNeedingCorrection / step)
        } catch (ignored: ReedSolomonException) {
            throw ChecksumException.getChecksumInstance()
        }
        for (i in 0 until length) {
            if (leftChannel == 0 || i % 2 == leftChannel - 1) {
                source[i + destinationSize] = codewords[i / step].toByte()
            }
        }
        // The value returned is whatever decodeWithECCount returns.
        return corrected
    }

    override fun handleMessage(byteBuffer: ByteBuffer?, reply: ReplyHandle?) {
        val holder = target as ReplyHolder
        // The decoded result is stored before completion is counted down, so code waiting on
        // completion finds it already set.
        holder.result = StandardMessageCodec().decode(byteBuffer)
        holder.completion.countDown()
    }

    override fun handleMessage(call: Any?, result: Reply) {
        // When the channel has no AccessibilityMessageHandler, the call is still answered, with
        // null.
        val handler = (target as BasicMessageChannel).c as AccessibilityMessageHandler?
            ?: run {
                result.reply(null)
                return
            }

        val callMap = call as HashMap<*, *>
        val type = callMap["type"] as String
        // For announce and tooltip, data must be present, because data!! throws otherwise. A
        // missing message or nodeId is skipped quietly.
        val data = callMap["data"] as HashMap<*, *>?
        when (type) {
            "announce" -> {
                (data!!["message"] as String?)?.let { message ->
                    handler.bridge.view.announceForAccessibility(
                        message
                    )
                }
            }
            "tooltip" -> (data!!["message"] as String?)?.let { message ->
                if (Build.VERSION.SDK_INT < 28) {
                    // The event is built and sent only below API 28. On newer versions a tooltip
                    // does nothing but is still answered.
                    val event = handler.bridge.obtainEvent(0, 32)
                    event.text.add(message)
                    handler.bridge.sendEvent(event)
                }
            }
            "longPress" -> (callMap["nodeId"] as Int?)?.let { id -> handler.bridge.sendEvent(id, 2) }
            "tap" -> (callMap["nodeId"] as Int?)?.let { id -> handler.bridge.sendEvent(id, 1) }
            "focus" -> (callMap["nodeId"] as Int?)?.let { id -> handler.bridge.sendEvent(id, 8) }
        }
        // Every type reaches this single reply, including types that are not listed.
        result.reply(null)
    }

    fun encodeToString(`object`: Any?): String {
        // The text comes from encode writing into a StringWriter, and an IOException is caught
        // here.
        val sw = StringWriter()
        try {
            encode(`object`, sw)
        } catch (e: IOException) {
        }

        return sw.toString()
    }

    @Throws(IOException::class)
    fun encode(`object`: Any?, writer: Writer) {
        val config = target as EncoderConfig

        // The context takes its encoders, value encoders, fallback and null handling from the
        // EncoderConfig target. The object is added, then finish runs, then output is flushed, in
        // that order.
        EncoderContext(
            writer,
            config.encoders,
            config.valueEncoders,
            config.fallbackEncoder,
            config.ignoreNulls,
        ).apply {
            add(`object`)
            finish()
            output.flush()
        }
    }

    override fun get(): Any? {
        // Kinds 23 and 24 pass their value through Pipelines.checkProvided before returning it.
        return when (kind) {
            23 -> {
                val dispatcher = Dispatchers.Main
                Pipelines.checkProvided(dispatcher)
                dispatcher
            }
            24 -> {
                val state = (target as SdkModule).state
                Pipelines.checkProvided(state)
                state
            }
            25 -> {
                DefaultFactory.create()
            }
            26 -> {
                SharedInstance.instance
            }
            else -> {
                // Any kind not listed gets a newly built Moshi instance on every call.
                Moshi.Builder().build()
            }
        }
    }

    fun notifyPreviewFailed() {
        // The open check and the message send happen under the same session lock.
        synchronized((target as CameraSession).lock) {
            if ((target as CameraSession).open) {
                (target as CameraSession).handler.obtainMessage(R.id.zxing_preview_failed).sendToTarget()
            }
        }
    }

    override fun onSuccess(o: Any?) {
        // The token fills only the third field of TokenResult, and the first two stay null.
        val token = o as String
        (target as TaskCompletionSource<Any?>).setResult(TokenResult(null, null, token))
    }

    fun setFocusState(viewId: Int, focused: Boolean) {
        // Focusing makes the platform view the edit target through the virtual display and
        // restarts input. Unfocusing switches the target to the physical display type and clears
        // j.
        if (focused) {
            (target as io.flutter.plugin.editing.TextInputPlugin).a.apply {
                // Inside this apply block, this is the plugin's field a. That is the object whose
                // focus is requested and whose input is restarted.
                requestFocus()
                (target as io.flutter.plugin.editing.TextInputPlugin).e =
                    EditTarget(
                        EditTargetType.VIRTUAL_DISPLAY_PLATFORM_VIEW,
                        viewId
                    )
                (target as io.flutter.plugin.editing.TextInputPlugin).b.restartInput(this)
                (target as io.flutter.plugin.editing.TextInputPlugin).i = false
            }
        } else {
            (target as io.flutter.plugin.editing.TextInputPlugin).apply {
                e = EditTarget(
                    EditTargetType.PHYSICAL_DISPLAY_PLATFORM_VIEW,
                    viewId
                )
                j = null
            }
        }
    }

    fun updateEditingValue(value: EditingState) {
        (target as io.flutter.plugin.editing.TextInputPlugin).run {
            val view = a
            // A restart is already pending when i is true. Otherwise the stored state n decides: a
            // restart is needed when its non-empty region differs in length from the new region or
            // in any character.
            if (!i) {
                n?.let { before ->
                    if (before.regionStart >= 0 && before.regionEnd > before.regionStart) {
                        // For example, take before text hello with region 1 to 3 and new text elk
                        // with region 0 to 2. Both regions are el, so i stays false.
                        val selectionLength = before.regionEnd - before.regionStart
                        val newSelectionLength = value.regionEnd - value.regionStart
                        i = if (selectionLength == newSelectionLength) {
                            var found = false
                            for (beforeIdx in 0 until selectionLength) {
                                if (before.text[beforeIdx + before.regionStart] != value.text[beforeIdx + value.regionStart]) {
                                    found = true
                                    break
                                }
                            }
                            found
                        } else {
                            true
                        }
                    }
                }
            }
            // The new value is stored in n before h receives it, so the next call compares against
            // this value.
            n = value
            h.setEditingState(value)
            // A pending restart happens once, and then i is cleared.
            if (i) {
                b.restartInput(view)
                i = false
            }
        }
    }

    /**
     * bounds holds left, right, top and bottom in indices 0, 1, 2 and 3, as the Rect below reads
     * them. Index 15 of t divides the translation entries, and the three other corners are added
     * after the origin.
     */
    fun updateRectFromMatrix(width: Double, height: Double, t: DoubleArray) {
        val plugin = target as io.flutter.plugin.editing.TextInputPlugin
        val bounds = DoubleArray(4)
        // The matrix counts as affine only when t[3] and t[7] are 0 and t[15] is 1.
        val isAffine = (t[3] == 0.0 && t[7] == 0.0 && t[15] == 1.0)

        // Start from the transformed origin.
        bounds[0] = t[12] / t[15]
        bounds[1] = bounds[0]
        bounds[2] = t[13] / t[15]
        bounds[3] = bounds[2]

        with(BoundsAccumulator(plugin, isAffine, t, bounds)) {
            addPoint(width, .0)
            addPoint(width, height)
            addPoint(.0, height)
        }

        // For example, with density 2.0 and bounds of 1.2, 10.7, 3.4 and 20.1, the Rect is 2, 6,
        // 22, 41. Left and top are truncated, while right and bottom are rounded up.
        with(plugin.a.context.resources.displayMetrics.density) {
            plugin.l = Rect(
                (bounds[0] * this).toInt(),
                (bounds[2] * this).toInt(),
                ceil(bounds[1] * this).toInt(),
                ceil(bounds[3] * this).toInt()
            )
        }
    }

    /**
     * The order of steps matters here. d() runs first. The old h loses its listener before it is
     * replaced. The new h is seeded from any saved autofill state. The listener is then added to
     * the new h. Inside this with block, this is the plugin, not the handler.
     */
    fun startEditing(viewId: Int, autofill: EditorConfiguration) {
        with(target as io.flutter.plugin.editing.TextInputPlugin) {
            // h.removeListener(this) runs on the old h before it is replaced.
            d()
            f = autofill

            e = EditTarget(EditTargetType.FRAMEWORK_CLIENT, viewId)

            h.removeListener(this)

            val autofillInfo = autofill.autofillInfo
            // Saved autofill edit state, when present, seeds the new ListenableEditingState.
            val bef = if (autofillInfo != null) autofillInfo.editState as EditingState? else null

            h = ListenableEditingState(
                a,
                bef
            )
            e(autofill)

            // Setting i to true makes the next updateEditingValue restart input unconditionally.
            i = true
            if (e.type == EditTargetType.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
                o = false
            }
            // l is cleared, so it stays null until updateRectFromMatrix sets it again.
            l = null
            h.addListener(this)
        }
    }

}
