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

import androidx.media3.extractor.SeekMap as DurationProvider
import androidx.media3.extractor.SeekMap.Unseekable as FallbackTimeline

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
import androidx.media3.common.Format as MediaSourceInfo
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
import androidx.media3.common.VideoSize as ListenerHolder

/** Runs one of several deferred actions, selected by [_kind], on [_target] with [payload]. */
class DispatchRunnable(
    val _kind: Int,
    val _target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        // Any _kind not listed here falls to the else branch, which casts _target to LazyProvider.
        when (_kind) {
            0 -> {
                (_target as ConversationAction).registry.register(
                    ObserverTask(0, payload as IntegrationId, _target)
                )
            }
            14 -> (_target as LayoutChangeListener).consumer.accept(payload as LayoutInfo)
            18 -> {
                val message = payload as PlayerMessage
                try {
                    // Acquires and releases the message's monitor before delivering it.
                    synchronized(message) {}
                    // A message cancelled after it was posted is neither delivered nor marked.
                    if (message.isCanceled) return
                    try {
                        // This runs on whatever thread executes this runnable, not the playback
                        // thread.
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // The message is marked processed even if the handler throws.
                        message.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    Log2.e(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e
                    )
                    // The error is logged and rethrown unchecked, so it reaches the running thread
                    // rather than being swallowed.
                    throw RuntimeException(e)
                }
            }
            3 -> (_target as OperationQueue).execute(payload as QueueOperation)
            // A cancelled output future cancels the input future it was made from.
            10 -> if ((_target as SettableFuture<*>).isCancelled) (payload as ListenableFuture<*>).cancel(false)
            8 -> {
                // The finished operation leaves the player's pending set (a private field); with
                // none left the player takes its state again and tells its listeners.
                val player = SimpleBasePlayer::class.java
                (player.getDeclaredField("pendingOperations").apply { isAccessible = true }.get(_target) as MutableSet<*>).remove(payload as ListenableFuture<*>)
                player.getDeclaredMethod("invalidateState").apply { isAccessible = true }.invoke(_target)
            }
            21 -> {
                val codecSession = _target as CodecSession
                val codec = payload as MediaCodec?
                synchronized(codecSession.lock) {
                    // After shutdown the count is not touched and nothing is flushed or restarted.
                    if (codecSession.shutDown) {
                        return
                    }
                    // Each completed flush lowers pendingFlushCount. While it stays above zero
                    // another flush is still outstanding, so the codec is left alone until the
                    // last one finishes.
                    codecSession.pendingFlushCount--
                    if (codecSession.pendingFlushCount > 0) {
                        return
                    }
                    // A negative count means more completions arrived than flushes were requested.
                    // This is recorded as pendingException instead of thrown, so it surfaces
                    // wherever that field is checked.
                    if (codecSession.pendingFlushCount < 0) {
                        val illegalStateException = IllegalStateException()
                        // The lock is already held here, and JVM monitors are reentrant, so this
                        // inner block does not deadlock.
                        synchronized(codecSession.lock) {
                            codecSession.pendingException = illegalStateException
                        }
                    } else {
                        codecSession.flushInternal()
                        // Start failures are stored, not thrown. A non-IllegalStateException is
                        // wrapped, so pendingException always holds an IllegalStateException. A
                        // null codec is flushed but not started.
                        try {
                            codec?.start()
                        } catch (e: IllegalStateException) {
                            synchronized(codecSession.lock) {
                                codecSession.pendingException = e
                            }
                        } catch (e: Exception) {
                            synchronized(codecSession.lock) {
                                val illegalStateException2 = IllegalStateException(e)
                                codecSession.pendingException = illegalStateException2
                            }
                        }
                    }
                }
            }
            2 -> (_target as TypefaceCallback).onTypefaceLoaded(payload as Typeface)
            1 -> {
                val releasableTask = _target as ReleasableTask
                val runnable = payload as Runnable
                try {
                    runnable.run()
                } finally {
                    // The next task is scheduled even if the runnable throws.
                    releasableTask.scheduleNext()
                }
            }
            15 -> {
                val imageRequest = _target as ImageRequest
                val context = payload as Context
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
                var rotation2 = 0
                if (isKeepInfo) {
                    try {
                        // Any EXIF read failure leaves the rotation at 0. It is read only when
                        // objects[5] is true.
                        rotation2 = ExifReader(ByteArrayInputStream(targetImage)).rotationDegrees()
                    } catch (e: Exception) {
                    }
                }
                val originWidth: Int
                // For 90 or 270 degrees the two dimensions swap. With objects[1]=4000 and
                // objects[2]=3000, originWidth becomes 3000 and originHeight 4000.
                if (rotation2 == 90 || rotation2 == 270) {
                    originWidth = targetWidth
                } else {
                    originWidth = targetFormat
                }
                val originHeight: Int
                if (rotation2 == 90 || rotation2 == 270) {
                    originHeight = targetFormat
                } else {
                    originHeight = targetWidth
                }
                // The registry is looked up by objects[6]. An unknown key replies null without
                // converting.
                val format = FormatRegistry.formats.get(rotation)
                if (format == null) {
                    ConsoleLog.log("No support format.")
                    imageRequest.reply(null as ByteArray?)
                } else {
                    // This sums objects[4] and the EXIF angle, for example 90 + 90 = 180. The
                    // result is not reduced modulo 360.
                    val rotation22 = downsamplingRatio + rotation2
                    val bytes = ByteArrayOutputStream()
                    try {
                        format.convert(
                            context,
                            targetImage,
                            bytes,
                            originWidth,
                            originHeight,
                            reductionRatio,
                            rotation22,
                            isGainMapEnable,
                            rotation2 != 0,
                            backgroundColor
                        )
                        targetImage = bytes.toByteArray()
                        imageRequest.reply(targetImage)
                    } catch (e2: Exception) {
                        if (DebugFlags.verbose) {
                            e2.printStackTrace()
                        }
                        // Every conversion failure still replies, with null, so the request is
                        // always answered.
                        imageRequest.reply(null)
                    } finally {
                        bytes.close()
                    }
                }
            }
            // The view swaps in a surface on the new texture from its main handler (a private method).
            12 -> SphericalGLSurfaceView::class.java.getDeclaredMethod("onSurfaceTextureAvailable", SurfaceTexture::class.java)
                .apply { isAccessible = true }.invoke(_target as SphericalGLSurfaceView, payload as SurfaceTexture)
            11 -> (_target as AudioRendererEventListener.EventDispatcher).decoderReleased(
                payload as String
            )
            6 -> {
                val tag = _target as String?
                val violation = payload as StrictModeViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", violation)
                // This branch always ends by throwing the violation, after logging it with the
                // tag.
                throw violation
            }
            7 -> {
                val lifecycleRegistry6 = _target as LifecycleDispatchQueue
                val runnable2 = payload as Runnable
                // A full queue throws rather than dropping the runnable. drain() runs only after a
                // successful enqueue.
                if (!lifecycleRegistry6.queue.offer(runnable2)) {
                    throw IllegalStateException("cannot enqueue any more runnables".toString())
                }
                lifecycleRegistry6.drain()
            }
            17 -> {
                val impl8 = _target as ExoPlayerImpl
                val playbackInfoUpdate2 = payload as PlaybackInfoUpdate
                val isTimelineChanging3 =
                    impl8.pendingOperationAcks - playbackInfoUpdate2.operationAcks
                impl8.pendingOperationAcks = isTimelineChanging3
                if (playbackInfoUpdate2.positionDiscontinuity) {
                    impl8.pendingDiscontinuityReason = playbackInfoUpdate2.discontinuityReason
                    impl8.pendingDiscontinuity = true
                }
                if (playbackInfoUpdate2.hasPlayWhenReadyChangeReason) {
                    impl8.pendingPlayWhenReadyChangeReason = playbackInfoUpdate2.playWhenReadyChangeReason
                }
                // The update is applied only once every pending operation has been acknowledged.
                // For example, 3 pending minus 2 acked leaves 1, so this update only records its
                // discontinuity and play-when-ready reasons.
                if (isTimelineChanging3 == 0) {
                    val timeline5 = playbackInfoUpdate2.playbackInfo.timeline
                    // When the timeline becomes empty, the masked window index and position are
                    // reset.
                    if (!impl8.playbackInfo.timeline.isEmpty() && timeline5.isEmpty()) {
                        impl8.maskingWindowIndex = -1
                        impl8.maskingWindowPositionMs = 0L
                    }
                    if (!timeline5.isEmpty()) {
                        val timeline22 = timeline5 as ArrayTimeline
                        val timelineList = Arrays.asList(*timeline22.timelines)
                        // The timeline holds one child timeline per playlist entry, in the same
                        // order. A size mismatch fails the state check before any entry is
                        // overwritten.
                        val equalSize = timelineList.size == impl8.playlistEntries.size
                        Assertions.checkState(equalSize)
                        for (index in timelineList.indices) {
                            val playlistEntry = impl8.playlistEntries[index] as PlaylistEntry
                            playlistEntry.timeline = timelineList[index] as Timeline
                        }
                    }
                    var isTimelineChanging2 = false
                    // Time unset.
                    var positionDiscontinuityTimeMs3 = -9223372036854775807L
                    if (impl8.pendingDiscontinuity) {
                        val previousWindowIndex =
                            playbackInfoUpdate2.playbackInfo.periodId != impl8.playbackInfo.periodId
                        val isMovedOrReloaded =
                            playbackInfoUpdate2.playbackInfo.discontinuityStartPositionUs != impl8.playbackInfo.positionUs
                        // A pending discontinuity counts only if the period changed or the start
                        // position moved. Otherwise the time stays unset.
                        isTimelineChanging2 = previousWindowIndex || isMovedOrReloaded
                        if (isTimelineChanging2) {
                            val playbackInfoUpdate1 = playbackInfoUpdate2.playbackInfo
                            val periodId3 = playbackInfoUpdate1.periodId
                            val startPositionUs3 = playbackInfoUpdate1.discontinuityStartPositionUs
                            if (timeline5.isEmpty() || periodId3.isAd()) {
                                val impl3 = playbackInfoUpdate2.playbackInfo
                                positionDiscontinuityTimeMs3 = impl3.discontinuityStartPositionUs
                            } else {
                                val timelineWindow3 = impl8.period
                                val periodUid = periodId3.periodUid
                                timeline5.getPeriodByUid(periodUid, timelineWindow3)
                                // For content periods the start is shifted into window time. For
                                // example, 2_000_000 + 500_000 gives 2_500_000. Ads and empty
                                // timelines use the start position as it is.
                                positionDiscontinuityTimeMs3 =
                                    startPositionUs3 + timelineWindow3.positionInWindowUs
                            }
                        }
                    }
                    val playbackInfoUpdate3 = playbackInfoUpdate2.playbackInfo
                    val impl4 = impl8.pendingPlayWhenReadyChangeReason
                    val isMediaItemTransition4 = impl8.pendingDiscontinuityReason
                    // The flag is consumed here, so the next update starts without a stale
                    // discontinuity.
                    impl8.pendingDiscontinuity = false
                    val mediaItemTransitionReason3 = isTimelineChanging2
                    val isMediaItemTransition3 = -1
                    impl8.updatePlaybackInfo(
                        playbackInfoUpdate3,
                        1,
                        impl4,
                        false,
                        mediaItemTransitionReason3,
                        isMediaItemTransition4,
                        positionDiscontinuityTimeMs3,
                        isMediaItemTransition3
                    )
                }
            }
            20 -> {
                val session2 = _target as PendingSession
                val sourceInfo3 = payload as MediaSourceInfo
                val manager3 = session2.manager
                // A prepareCount of 0 means the manager is not prepared, so no session is
                // acquired. Released sessions are skipped as well.
                if (manager3.prepareCount != 0) {
                    if (session2.released) {
                        return
                    }
                    // The looper is assumed to be set while prepared. The !! throws if it is null.
                    val looper3 = manager3.playbackLooper!!
                    val source4 = manager3.acquireSession(looper3, session2.eventDispatcher, sourceInfo3, false)
                    session2.session = source4
                    manager3.pendingSessions.add(session2)
                }
            }
            16 -> (_target as JobInfoSchedulerService).jobFinished(
                payload as JobParameters,
                false
            )
            25 -> {
                val analyticsCollector6 = _target as EventReporter
                val jobParameters3 = payload as String
                VersionInfo.sdkInt
                val exoPlayerImpl29 = (analyticsCollector6.holder as PlayerHolder).player
                val analyticsCollector15 = exoPlayerImpl29.analytics as AnalyticsCollector
                val eventTime51 = analyticsCollector15.generateEventTime()
                analyticsCollector15.sendToListeners(
                    eventTime51,
                    1019,
                    AnalyticsEvent(eventTime51, jobParameters3, 0)
                )
            }
            27 -> {
                val analyticsCollector5 = _target as EventReporter
                val jobParameters2 = payload as Exception
                VersionInfo.sdkInt
                val exoPlayerImpl30 = (analyticsCollector5.holder as PlayerHolder).player
                val analyticsCollector16 = exoPlayerImpl30.analytics as AnalyticsCollector
                val eventTime52 = analyticsCollector16.generateEventTime()
                analyticsCollector16.sendToListeners(
                    eventTime52,
                    1030,
                    AnalyticsError(eventTime52, jobParameters2, 0)
                )
            }
            9 -> (payload as NetworkTypeObserver.Listener).onNetworkTypeChanged(
                (_target as NetworkTypeObserver).networkType
            )
            26 -> {
                val analyticsCollector4 = _target as EventReporter
                val jobParameters = payload as ListenerHolder
                VersionInfo.sdkInt
                val exoPlayerImpl31 = (analyticsCollector4.holder as PlayerHolder).player
                exoPlayerImpl31.listeners.sendEvent(25, ConsumerWrapper(jobParameters, 24))
            }
            24 -> {
                val configHandler2 = _target as ConfigHolder
                val intCallback3 = payload as IntCallback
                // The type is read under the lock, but the callback runs outside it, so it can
                // re-enter without holding the lock.
                val currentType = synchronized(configHandler2.lock) {
                    configHandler2.currentType
                }
                intCallback3.onTypeChanged(currentType)
            }
            22 -> {
                val mediaSourceRendererList4 = _target as SourceState
                val jobParameters5 = payload as DurationProvider
                // When headers are present, the provider is replaced by a fallback with an unset
                // duration, but durationUs still comes from the given provider.
                mediaSourceRendererList4.durationProvider =
                    if (mediaSourceRendererList4.headers == null) jobParameters5 else FallbackTimeline(-9223372036854775807L)
                mediaSourceRendererList4.durationUs = jobParameters5.getDurationUs()
                // isLive is true only when the length is unknown (-1) and the duration is unset.
                val unknownDuration = (if (mediaSourceRendererList4.length != -1L
                    ) 0
                    else if (jobParameters5.getDurationUs() == -9223372036854775807L) 1 else 0) != 0
                mediaSourceRendererList4.isLive = unknownDuration
                val connMetered = if (unknownDuration) 7 else 1
                mediaSourceRendererList4.dataType = connMetered
                mediaSourceRendererList4.listener.onSourceInfoRefreshed(
                    mediaSourceRendererList4.durationUs,
                    jobParameters5.isSeekable(),
                    mediaSourceRendererList4.isLive
                )
                // Preparation finishes only on the first refresh. Later refreshes just report new
                // info.
                if (!mediaSourceRendererList4.prepared) {
                    mediaSourceRendererList4.maybeFinishPrepare()
                }
            }
            23 -> {
                val uriLoader = _target as UriLoader
                val uri2 = payload as Uri
                // The pending flag is cleared before loading starts.
                uriLoader.loadPending = false
                uriLoader.loadImmediately(uri2)
            }
            13 -> {
                val profileInstallerInitializer = _target as ProfileInstallerInitializer
                val context2 = payload as Context
                val executorHandler2: Handler
                // From API 28 an asynchronous main-looper handler is used. Older versions get a
                // plain Handler.
                if (Build.VERSION.SDK_INT >= 28) {
                    executorHandler2 =
                        ExecutorHandler.createAsync(Looper.getMainLooper())
                } else {
                    executorHandler2 = Handler(Looper.getMainLooper())
                }
                val random2 = java.util.Random()
                // Math.max(1000, 1) is 1000, so the delay falls between 5000 and 5999 ms. This
                // spreads out the install after startup.
                val originalId2 = random2.nextInt(Math.max(1000, 1))
                val diskIoLong2 = (5000 + originalId2).toLong()
                executorHandler2.postDelayed(
                    DelayedInstallRunnable(context2, 1),
                    diskIoLong2
                )
            }
            28 -> {
                val jobParameters4 = _target as SurfaceHolder
                val surfaceTexture2 = payload as SurfaceTexture
                val nativeSurface2 = jobParameters4.surfaceTexture
                val configMetered2 = jobParameters4.surface
                // The new Surface is handed to every player before the old texture and surface are
                // released. Players never keep a surface that has already been released.
                val typeMetered5 = Surface(surfaceTexture2)
                jobParameters4.surfaceTexture = surfaceTexture2
                jobParameters4.surface = typeMetered5
                // Iterating a CopyOnWriteArrayList tolerates listeners being added or removed
                // during the loop.
                for (holder2 in jobParameters4.listeners as CopyOnWriteArrayList<PlayerHolder>) {
                    holder2.player.setVideoOutput(typeMetered5)
                }
                nativeSurface2?.release()
                configMetered2?.release()
            }
            19 -> {
                val configBuilder2 = _target as ConfigBuilder
                val eventBus3 = payload as String
                val exoPlayerImpl23 = configBuilder2.holder as PlayerHolder
                VersionInfo.sdkInt
                val exoPlayerImpl24 = exoPlayerImpl23.player
                val analyticsCollector8 = exoPlayerImpl24.analytics as AnalyticsCollector
                val eventTime48 = analyticsCollector8.generateEventTime()
                analyticsCollector8.sendToListeners(
                    eventTime48,
                    1012,
                    AnalyticsEvent(eventTime48, eventBus3, 1)
                )
            }
            else -> {
                val lazyProvider = _target as LazyProvider
                val providedInstance = payload as ProvidedInstance
                // A second provide() throws. The delegate swap and handler handoff happen
                // atomically under the provider's monitor.
                if (lazyProvider.delegate === LazyProvider.EMPTY) {
                    val subscriber = synchronized(lazyProvider) {
                        val pending = lazyProvider.pendingHandler
                        lazyProvider.pendingHandler = null
                        lazyProvider.delegate = providedInstance
                        pending
                    }
                    // The handler is called outside the lock, with the same instance that was just
                    // stored.
                    subscriber.handle(providedInstance)
                } else {
                    throw IllegalStateException("provide() can be called only once.")
                }
            }
        }
    }
}
