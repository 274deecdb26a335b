package player

import androidx.media3.exoplayer.source.MediaSource

/** A timeline: where each of its periods starts in its window, by period uid. */
open class Timeline(@JvmField val periodPositionsUs: Map<Any, Long> = emptyMap()) {
    fun isEmpty() = periodPositionsUs.isEmpty()

    /** Fills [period] with the period of [uid]. */
    fun getPeriodByUid(uid: Any, period: Period): Period = period.also { it.positionInWindowUs = periodPositionsUs.getValue(uid) }

    /** A period of a timeline: where it starts in its window. */
    class Period {
        @JvmField var positionInWindowUs = 0L
    }
}

/** The playlist's timeline: one child timeline per playlist entry, in the playlist's order. */
class ArrayTimeline(@JvmField val timelines: Array<Timeline>) : Timeline(timelines.fold(emptyMap()) { all, t -> all + t.periodPositionsUs })

/** A playlist item, with the timeline its source last gave. */
class PlaylistEntry {
    @JvmField var timeline = Timeline()
}

/** The player's state: its timeline, the playing period and where a discontinuity started and playback is. */
class PlaybackInfo(
    @JvmField val timeline: Timeline,
    @JvmField val periodId: MediaSource.MediaPeriodId,
    @JvmField val discontinuityStartPositionUs: Long,
    @JvmField val positionUs: Long
)

/** What the playback thread reports to the player: its new state and the operations it has acknowledged. */
class PlaybackInfoUpdate(@JvmField val playbackInfo: PlaybackInfo) {
    @JvmField var operationAcks = 0
    @JvmField var positionDiscontinuity = false
    @JvmField var discontinuityReason = 0
    @JvmField var hasPlayWhenReadyChangeReason = false
    @JvmField var playWhenReadyChangeReason = 0
}
