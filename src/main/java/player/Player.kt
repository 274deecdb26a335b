package player

import android.os.Looper
import android.view.Surface
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.util.Clock
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.source.MediaSource

/** The player's state that analytics read: the timeline it plays now. */
fun interface PendingResult {
    fun getCurrentTimeline(): Any?
}

/** The player as its audio and video listeners see it: its analytics collector and the last video input format. */
class ExoPlayerImpl(@JvmField val analytics: Any?) {
    @JvmField var pendingSource: Format? = null
    @JvmField var pendingOperationAcks = 0
    @JvmField var pendingDiscontinuityReason = 0
    @JvmField var pendingDiscontinuity = false
    @JvmField var pendingPlayWhenReadyChangeReason = 0
    @JvmField var playbackInfo = PlaybackInfo(Timeline(), MediaSource.MediaPeriodId(Any()), 0L, 0L)
    @JvmField var maskingWindowIndex = -1
    @JvmField var maskingWindowPositionMs = 0L
    @JvmField val playlistEntries = ArrayList<PlaylistEntry>()
    @JvmField val period = Timeline.Period()
    @JvmField val listeners = ListenerSet<Player.Listener>(Looper.myLooper() ?: Looper.getMainLooper(), Clock.DEFAULT) { _, _ -> }
    @JvmField var videoOutput: Surface? = null

    fun setVideoOutput(surface: Surface?) {
        videoOutput = surface
    }

    /** Takes the playback thread's new state; a position discontinuity is told to the listeners with its reason. */
    fun updatePlaybackInfo(
        info: PlaybackInfo, timelineChangeReason: Int, playWhenReadyChangeReason: Int, seekProcessed: Boolean,
        positionDiscontinuity: Boolean, discontinuityReason: Int, discontinuityWindowStartPositionUs: Long, oldMaskingWindowIndex: Int
    ) {
        playbackInfo = info
        @Suppress("DEPRECATION")
        if (positionDiscontinuity) listeners.sendEvent(Player.EVENT_POSITION_DISCONTINUITY) { it.onPositionDiscontinuity(discontinuityReason) }
    }
}

/** What a player listener belongs to. */
class PlayerHolder(@JvmField val player: ExoPlayerImpl)

/** What a queue listener belongs to: the analytics collector. */
class AnalyticsHolder(@JvmField val analytics: Any?)
