/*
 * Runs one deferred action picked by an integer kind, casting target and payload to whatever types
 * that action needs, so a single Runnable class can carry many unrelated callbacks onto whichever
 * thread or executor runs it. The class keeps no state beyond its three constructor values; every
 * branch reads and writes only the objects it is handed. A kind paired with a target or payload of
 * the wrong type fails with ClassCastException when run. Several branches touch the target's
 * shared fields under its own lock or monitor, then call listeners or callbacks after the lock is
 * released.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface

import androidx.lifecycle.LifecycleDispatchQueue
import androidx.media3.common.C
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.profileinstaller.ProfileInstallerInitializer

import analytics.AnalyticsError
import analytics.AnalyticsEvent
import analytics.AnalyticsCollector

import androidx.media3.common.util.Assertions

import callbacks.IntCallback

import codec.CodecSession

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import compress.ImageRequest

import config.ConfigBuilder

import debug.DebugFlags

import drm.PendingSession

import events.ConsumerWrapper

import exif.ExifReader

import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.SeekMap.Unseekable

import app.tasks2.TypefaceCallback
import app.conversation.kit.IntegrationId

import formats.FormatRegistry

import handlers.ExecutorHandler

import inject.ProvidedInstance

import layout.LayoutChangeListener

import layoutinfo.LayoutInfo

import loader.UriLoader

import logging.ConsoleLog

import transition.OperationQueue
import transition.QueueOperation

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList

import player.ArrayTimeline
import androidx.media3.exoplayer.ExoPlaybackException
import player.ExoPlayerImpl
import androidx.media3.common.Format
import player.PlaybackInfoUpdate
import player.PlayerHolder
import androidx.media3.exoplayer.PlayerMessage
import player.PlaylistEntry
import player.Timeline

import provider.LazyProvider

import source.SourceState

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

import strictmode.StrictModeViolation

import surface.SurfaceHolder

import tasks.DelayedInstallRunnable
import tasks.ReleasableTask

import util.ConfigHolder
import androidx.media3.common.util.Log as Log2
import util.VersionInfo

import reporting.EventReporter
import androidx.media3.common.VideoSize

/** Runs one of several deferred actions, selected by [kind], on [target] with [payload]. */
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Exceptions raised inside a branch leave run() and reach whatever executes this runnable,
     * except where a branch catches them and logs, stores or replies with them instead.
     */
    override fun run() {
        // Any kind not listed here falls to the else branch, which casts target to LazyProvider.
        when (kind) {
            // The target is handed to the new ObserverTask as well as supplying the registry, so
            // the task can refer back to the action that registered it.
            0 -> {
                (target as ConversationAction).registry.register(
                    ObserverTask(0, payload as IntegrationId, target)
                )
            }
            // The layout info is passed to the listener's consumer unchanged.
            14 -> (target as LayoutChangeListener).consumer.accept(payload as LayoutInfo)
            // Delivers a player message from a thread other than the playback thread.
            18 -> {
                val message = payload as PlayerMessage
                // Only ExoPlaybackException is caught here; any other exception from the handler
                // still propagates after the message is marked processed.
                try {
                    // Acquires and releases the message's monitor before delivering it.
                    synchronized(message) {}
                    // A message cancelled after it was posted is neither delivered nor marked.
                    if (message.isCanceled) return
                    try {
                        // The message's own type and payload are passed straight to its target's
                        // handler.
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // Sits in finally so the message is marked processed even when the handler
                        // throws, which keeps anything waiting on the message from blocking
                        // forever.
                        message.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    Log2.e(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e
                    )
                    // After logging, the checked playback error is rethrown unchecked, so it still
                    // surfaces on the delivering thread.
                    throw RuntimeException(e)
                }
            }
            // The operation is handed to the queue, which decides when it runs.
            3 -> (target as OperationQueue).execute(payload as QueueOperation)
            // A cancelled output future cancels the input future it was made from.
            10 -> if ((target as SettableFuture<*>).isCancelled) (payload as ListenableFuture<*>).cancel(false)
            8 -> {
                // The finished operation leaves the player's pending set (a private field); with
                // none left the player takes its state again and tells its listeners.
                val player = SimpleBasePlayer::class.java
                (player.getDeclaredField("pendingOperations").apply { isAccessible = true }.get(target) as MutableSet<*>).remove(payload as ListenableFuture<*>)
                // Called after the removal so the state the player takes no longer counts this
                // operation as pending.
                player.getDeclaredMethod("invalidateState").apply { isAccessible = true }.invoke(target)
            }
            // Completes a codec flush once every outstanding flush request has been counted down.
            21 -> {
                val codecSession = target as CodecSession
                // A null codec still flushes the session; only the start step is skipped.
                val codec = payload as MediaCodec?
                synchronized(codecSession.lock) {
                    // Once the session is shut down, a late flush callback changes nothing, not
                    // even the counter.
                    if (codecSession.shutDown) {
                        return
                    }
                    // Each posted flush adds one to the count and each run removes one. With two
                    // flushes posted, the count goes from 2 to 1 on the first run, which returns,
                    // and from 1 to 0 on the second, which flushes.
                    codecSession.pendingFlushCount--
                    if (codecSession.pendingFlushCount > 0) {
                        return
                    }
                    // A count below zero means more runs than posted flushes; that mismatch is
                    // stored as the session's pending exception rather than thrown here.
                    if (codecSession.pendingFlushCount < 0) {
                        val illegalStateException = IllegalStateException()
                        // The lock is already held, and JVM monitors are reentrant, so this inner
                        // block does not block.
                        synchronized(codecSession.lock) {
                            codecSession.pendingException = illegalStateException
                        }
                    } else {
                        // The session is flushed before the codec is started again.
                        codecSession.flushInternal()
                        try {
                            // Starting the codec is what resumes it after the flush.
                            codec?.start()
                        } catch (e: IllegalStateException) {
                            synchronized(codecSession.lock) {
                                // Start errors are stored on the session instead of propagating
                                // out of this runnable.
                                codecSession.pendingException = e
                            }
                        } catch (e: Exception) {
                            synchronized(codecSession.lock) {
                                val wrappedException = IllegalStateException(e)
                                // Any other failure is wrapped so the stored pending exception is
                                // always an IllegalStateException.
                                codecSession.pendingException = wrappedException
                            }
                        }
                    }
                }
            }
            // The loaded typeface is handed to the callback as is.
            2 -> (target as TypefaceCallback).onTypefaceLoaded(payload as Typeface)
            // Runs one task, then asks its owner to schedule the next.
            1 -> {
                val releasableTask = target as ReleasableTask
                val runnable = payload as Runnable
                try {
                    runnable.run()
                } finally {
                    // Sits in finally so the chain keeps moving even when the task throws; the
                    // exception still propagates after scheduleNext returns.
                    releasableTask.scheduleNext()
                }
            }
            // Converts an image taken from a method call's argument list and replies with the
            // result bytes, or with null on failure.
            15 -> {
                val imageRequest = target as ImageRequest
                val context = payload as Context
                // The arguments are read by position, indices 0 through 8, so their order must
                // match the caller's.
                val objects = imageRequest.call.arguments as List<*>
                var targetImage = objects[0] as ByteArray
                val targetFormat = objects[1] as Int
                val targetWidth = objects[2] as Int
                val reductionRatio = objects[3] as Int
                val downsamplingRatio = objects[4] as Int
                val isKeepInfo = objects[5] as Boolean
                val rotation = objects[6] as Int
                val isGainMapEnable = objects[7] as Boolean
                val backgroundColor = objects[8] as Int
                var exifRotation = 0
                // The EXIF rotation is read only when info is to be kept; if reading fails, it
                // stays 0 and the image is treated as unrotated.
                if (isKeepInfo) {
                    try {
                        exifRotation = ExifReader(ByteArrayInputStream(targetImage)).rotationDegrees()
                    } catch (e: Exception) {
                    }
                }
                val originWidth: Int
                // At 90 or 270 degrees the two dimension arguments are swapped. With 800 and 600
                // at index 1 and 2 and an EXIF rotation of 90, originWidth becomes 600 and
                // originHeight 800.
                if (exifRotation == 90 || exifRotation == 270) {
                    originWidth = targetWidth
                } else {
                    originWidth = targetFormat
                }
                val originHeight: Int
                if (exifRotation == 90 || exifRotation == 270) {
                    originHeight = targetFormat
                } else {
                    originHeight = targetWidth
                }
                // The converter is looked up by the value read from argument 6; an unregistered
                // key gets a null reply and no conversion.
                val format = FormatRegistry.formats.get(rotation)
                if (format == null) {
                    ConsoleLog.log("No support format.")
                    imageRequest.reply(null as ByteArray?)
                } else {
                    // With 90 at index 4 and an EXIF rotation of 90, the converter receives 180.
                    val totalRotation = downsamplingRatio + exifRotation
                    val bytes = ByteArrayOutputStream()
                    try {
                        format.convert(
                            context,
                            targetImage,
                            bytes,
                            originWidth,
                            originHeight,
                            reductionRatio,
                            totalRotation,
                            isGainMapEnable,
                            exifRotation != 0,
                            backgroundColor
                        )
                        targetImage = bytes.toByteArray()
                        // The reply carries only the converted bytes, not the input image.
                        imageRequest.reply(targetImage)
                    } catch (conversionError: Exception) {
                        // Conversion errors print a stack trace only when verbose debugging is on;
                        // the caller still gets a null reply either way.
                        if (DebugFlags.verbose) {
                            conversionError.printStackTrace()
                        }
                        imageRequest.reply(null)
                    } finally {
                        // The output stream is closed whether or not the conversion succeeded.
                        bytes.close()
                    }
                }
            }
            // The view swaps in a surface on the new texture from its main handler (a private method).
            12 -> SphericalGLSurfaceView::class.java.getDeclaredMethod("onSurfaceTextureAvailable", SurfaceTexture::class.java)
                .apply { isAccessible = true }.invoke(target as SphericalGLSurfaceView, payload as SurfaceTexture)
            // Reports the released decoder's name through the audio event dispatcher.
            11 -> (target as AudioRendererEventListener.EventDispatcher).decoderReleased(
                payload as String
            )
            // Reports a fragment strict-mode violation under the PENALTY_DEATH policy.
            6 -> {
                val tag = target as String?
                val violation = payload as StrictModeViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", violation)
                // Rethrowing the violation ends the run with that exception, so the policy's
                // penalty takes effect on the running thread.
                throw violation
            }
            7 -> {
                // Adds a runnable to the lifecycle queue and then drains it.
                val dispatchQueue = target as LifecycleDispatchQueue
                val queuedRunnable = payload as Runnable
                // A full queue throws rather than dropping the runnable. drain() runs only after a
                // successful enqueue.
                if (!dispatchQueue.queue.offer(queuedRunnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables".toString())
                }
                dispatchQueue.drain()
            }
            // Applies a playback info update from the internal player only once every operation it
            // acknowledges is accounted for.
            17 -> {
                val exoPlayer = target as ExoPlayerImpl
                val infoUpdate = payload as PlaybackInfoUpdate
                val pendingAcks =
                    exoPlayer.pendingOperationAcks - infoUpdate.operationAcks
                exoPlayer.pendingOperationAcks = pendingAcks
                // The discontinuity and play-when-ready reasons are kept on the player, so they
                // survive across updates that arrive before the count reaches zero.
                if (infoUpdate.positionDiscontinuity) {
                    exoPlayer.pendingDiscontinuityReason = infoUpdate.discontinuityReason
                    exoPlayer.pendingDiscontinuity = true
                }
                if (infoUpdate.hasPlayWhenReadyChangeReason) {
                    exoPlayer.pendingPlayWhenReadyChangeReason = infoUpdate.playWhenReadyChangeReason
                }
                if (pendingAcks == 0) {
                    val newTimeline = infoUpdate.playbackInfo.timeline
                    // When the timeline goes from non-empty to empty, the masking window index and
                    // position are reset.
                    if (!exoPlayer.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        exoPlayer.maskingWindowIndex = -1
                        exoPlayer.maskingWindowPositionMs = 0L
                    }
                    // A non-empty timeline is treated as an ArrayTimeline, and its child timelines
                    // are copied onto the playlist entries by index.
                    if (!newTimeline.isEmpty()) {
                        val arrayTimeline = newTimeline as ArrayTimeline
                        val timelineList = Arrays.asList(*arrayTimeline.timelines)
                        val equalSize = timelineList.size == exoPlayer.playlistEntries.size
                        // The copy assumes one child timeline per playlist entry; a size mismatch
                        // fails the state check before any entry is touched.
                        Assertions.checkState(equalSize)
                        for (index in timelineList.indices) {
                            val playlistEntry = exoPlayer.playlistEntries[index] as PlaylistEntry
                            playlistEntry.timeline = timelineList[index] as Timeline
                        }
                    }
                    var discontinuityApplies = false
                    var discontinuityWindowStartPositionUs = C.TIME_UNSET
                    if (exoPlayer.pendingDiscontinuity) {
                        // A pending discontinuity is reported only if the period changed or the
                        // new start position differs from the current position; otherwise it is
                        // dropped.
                        val periodChanged =
                            infoUpdate.playbackInfo.periodId != exoPlayer.playbackInfo.periodId
                        val isMovedOrReloaded =
                            infoUpdate.playbackInfo.discontinuityStartPositionUs != exoPlayer.playbackInfo.positionUs
                        discontinuityApplies = periodChanged || isMovedOrReloaded
                        if (discontinuityApplies) {
                            val discontinuityInfo = infoUpdate.playbackInfo
                            val discontinuityPeriodId = discontinuityInfo.periodId
                            val discontinuityStartUs = discontinuityInfo.discontinuityStartPositionUs
                            // With an empty timeline or an ad period, the window start position is
                            // the discontinuity start itself.
                            if (newTimeline.isEmpty() || discontinuityPeriodId.isAd()) {
                                val adPlaybackInfo = infoUpdate.playbackInfo
                                discontinuityWindowStartPositionUs = adPlaybackInfo.discontinuityStartPositionUs
                            } else {
                                val discontinuityPeriod = exoPlayer.period
                                val periodUid = discontinuityPeriodId.periodUid
                                // Fills the player's shared period object so its offset within the
                                // window is known.
                                newTimeline.getPeriodByUid(periodUid, discontinuityPeriod)
                                // For content periods the window position is the period-relative
                                // start plus the period's offset. A start of 2,000,000 us in a
                                // period beginning 10,000,000 us into its window gives 12,000,000
                                // us.
                                discontinuityWindowStartPositionUs =
                                    discontinuityStartUs + discontinuityPeriod.positionInWindowUs
                            }
                        }
                    }
                    val newPlaybackInfo = infoUpdate.playbackInfo
                    val playWhenReadyChangeReason = exoPlayer.pendingPlayWhenReadyChangeReason
                    val discontinuityReason = exoPlayer.pendingDiscontinuityReason
                    // The pending flag is cleared before the update is applied, so the same
                    // discontinuity is not reported twice.
                    exoPlayer.pendingDiscontinuity = false
                    val oldMaskingWindowIndex = -1
                    exoPlayer.updatePlaybackInfo(
                        newPlaybackInfo,
                        1,
                        playWhenReadyChangeReason,
                        false,
                        discontinuityApplies,
                        discontinuityReason,
                        discontinuityWindowStartPositionUs,
                        oldMaskingWindowIndex
                    )
                }
            }
            // Acquires a DRM session for a pending session once the format is known.
            20 -> {
                val pendingSession = target as PendingSession
                val sourceInfo = payload as Format
                val sessionManager = pendingSession.manager
                // A manager with a prepare count of 0 is not prepared, and this run does nothing.
                if (sessionManager.prepareCount != 0) {
                    // A session released before this ran is not acquired.
                    if (pendingSession.released) {
                        return
                    }
                    // The manager must have a playback looper by this point; a null looper throws
                    // here.
                    val playbackLooper = sessionManager.playbackLooper!!
                    val acquiredSession = sessionManager.acquireSession(playbackLooper, pendingSession.eventDispatcher, sourceInfo, false)
                    pendingSession.session = acquiredSession
                    // Recorded in the manager's pending set once it holds an acquired session.
                    sessionManager.pendingSessions.add(pendingSession)
                }
            }
            // Ends the job, passing false so it is not asked to be rescheduled.
            16 -> (target as JobInfoSchedulerService).jobFinished(
                payload as JobParameters,
                false
            )
            // Reports a video decoder's name to the player's analytics listeners as an event built
            // from the current event time.
            25 -> {
                val videoDecoderReporter = target as EventReporter
                val videoDecoderName = payload as String
                VersionInfo.sdkInt
                val videoDecoderPlayer = (videoDecoderReporter.holder as PlayerHolder).player
                val analyticsCollector15 = videoDecoderPlayer.analytics as AnalyticsCollector
                val eventTime51 = analyticsCollector15.generateEventTime()
                analyticsCollector15.sendToListeners(
                    eventTime51,
                    1019,
                    AnalyticsEvent(eventTime51, videoDecoderName, 0)
                )
            }
            // Reports a video codec error to the player's analytics listeners as an error built
            // from the current event time.
            27 -> {
                val codecErrorReporter = target as EventReporter
                val codecError = payload as Exception
                VersionInfo.sdkInt
                val codecErrorPlayer = (codecErrorReporter.holder as PlayerHolder).player
                val analyticsCollector16 = codecErrorPlayer.analytics as AnalyticsCollector
                val eventTime52 = analyticsCollector16.generateEventTime()
                analyticsCollector16.sendToListeners(
                    eventTime52,
                    1030,
                    AnalyticsError(eventTime52, codecError, 0)
                )
            }
            // The listener receives the observer's network type as read at run time, not at post
            // time.
            9 -> (payload as NetworkTypeObserver.Listener).onNetworkTypeChanged(
                (target as NetworkTypeObserver).networkType
            )
            // Sends the new video size to the player's listeners.
            26 -> {
                val videoSizeReporter = target as EventReporter
                val videoSize = payload as VideoSize
                VersionInfo.sdkInt
                val videoSizePlayer = (videoSizeReporter.holder as PlayerHolder).player
                videoSizePlayer.listeners.sendEvent(25, ConsumerWrapper(videoSize, 24))
            }
            24 -> {
                val configHolder = target as ConfigHolder
                val typeCallback = payload as IntCallback
                // The current type is read under the holder's lock, but the callback runs after
                // the lock is released, so callback code never holds it.
                val currentType = synchronized(configHolder.lock) {
                    configHolder.currentType
                }
                typeCallback.onTypeChanged(currentType)
            }
            // Installs a seek map on a media source and reports the refreshed source info.
            22 -> {
                val sourceState = target as SourceState
                val durationProvider = payload as SeekMap
                // A source that has headers gets an unseekable map with an unset duration instead
                // of the supplied one.
                sourceState.durationProvider =
                    if (sourceState.headers == null) durationProvider else Unseekable(C.TIME_UNSET)
                // The duration is read from the supplied seek map, even when an unseekable map was
                // installed above.
                sourceState.durationUs = durationProvider.getDurationUs()
                // The source is marked live only when its length is -1 and the seek map's duration
                // is unset; any known length makes it not live.
                val unknownDuration = (if (sourceState.length != -1L
                    ) 0
                    else if (durationProvider.getDurationUs() == C.TIME_UNSET) 1 else 0) != 0
                sourceState.isLive = unknownDuration
                val dataType = if (unknownDuration) 7 else 1
                sourceState.dataType = dataType
                sourceState.listener.onSourceInfoRefreshed(
                    sourceState.durationUs,
                    durationProvider.isSeekable(),
                    sourceState.isLive
                )
                // Preparation is finished at most once; an already prepared source only gets the
                // refresh.
                if (!sourceState.prepared) {
                    sourceState.maybeFinishPrepare()
                }
            }
            23 -> {
                val uriLoader = target as UriLoader
                val uri = payload as Uri
                // The pending flag is cleared before loading, so a request made during the load is
                // not taken as already pending.
                uriLoader.loadPending = false
                uriLoader.loadImmediately(uri)
            }
            // Schedules a delayed profile install on the main thread.
            13 -> {
                val profileInstallerInitializer = target as ProfileInstallerInitializer
                val installContext = payload as Context
                val mainHandler: Handler
                // From API 28, the main handler is created asynchronously, so its messages are not
                // held back by sync barriers.
                if (Build.VERSION.SDK_INT >= 28) {
                    mainHandler =
                        ExecutorHandler.createAsync(Looper.getMainLooper())
                } else {
                    mainHandler = Handler(Looper.getMainLooper())
                }
                val random = java.util.Random()
                // Math.max(1000, 1) is 1000, so the jitter is 0 to 999 ms and the delay falls
                // between 5000 and 5999 ms.
                val jitterMs = random.nextInt(Math.max(1000, 1))
                val delayMs = (5000 + jitterMs).toLong()
                mainHandler.postDelayed(
                    DelayedInstallRunnable(installContext, 1),
                    delayMs
                )
            }
            // Swaps a holder's surface texture and updates every listening player.
            28 -> {
                val surfaceHolder = target as SurfaceHolder
                val newTexture = payload as SurfaceTexture
                val oldTexture = surfaceHolder.surfaceTexture
                val oldSurface = surfaceHolder.surface
                // The new surface wraps the new texture and replaces the old pair on the holder.
                val newSurface = Surface(newTexture)
                surfaceHolder.surfaceTexture = newTexture
                surfaceHolder.surface = newSurface
                for (playerHolder in surfaceHolder.listeners as CopyOnWriteArrayList<PlayerHolder>) {
                    playerHolder.player.setVideoOutput(newSurface)
                }
                // The old texture and surface are released only after every player has switched to
                // the new surface, so no player is left with a released output.
                oldTexture?.release()
                oldSurface?.release()
            }
            // Reports an audio decoder's name to the player's analytics listeners as an event
            // built from the current event time.
            19 -> {
                val configBuilder = target as ConfigBuilder
                val audioDecoderName = payload as String
                val audioDecoderHolder = configBuilder.holder as PlayerHolder
                VersionInfo.sdkInt
                val audioDecoderPlayer = audioDecoderHolder.player
                val analyticsCollector8 = audioDecoderPlayer.analytics as AnalyticsCollector
                val eventTime48 = analyticsCollector8.generateEventTime()
                analyticsCollector8.sendToListeners(
                    eventTime48,
                    1012,
                    AnalyticsEvent(eventTime48, audioDecoderName, 1)
                )
            }
            else -> {
                // Delivers the single provided instance to a lazy provider.
                val lazyProvider = target as LazyProvider
                val providedInstance = payload as ProvidedInstance
                if (lazyProvider.delegate === LazyProvider.EMPTY) {
                    // Under the provider's lock, the pending handler is taken and cleared and the
                    // delegate is set, so once the lock is released the provider no longer reports
                    // EMPTY.
                    val subscriber = synchronized(lazyProvider) {
                        val pending = lazyProvider.pendingHandler
                        lazyProvider.pendingHandler = null
                        lazyProvider.delegate = providedInstance
                        pending
                    }
                    // The subscriber is called outside the lock, so its code never runs while
                    // holding the provider's monitor.
                    subscriber.handle(providedInstance)
                } else {
                    // A second provide finds a delegate other than EMPTY and is rejected.
                    throw IllegalStateException("provide() can be called only once.")
                }
            }
        }
    }
}
