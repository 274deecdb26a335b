package analytics

import android.os.SystemClock
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import java.util.concurrent.CopyOnWriteArrayList
import loading.TrackEntry
import player.PendingResult
import tracks.TrackList

/** When an analytics event happened, and the timeline then. */
class EventTime(@JvmField val realtimeMs: Long, @JvmField val timeline: Any?)

/** An input format change (kind 0 audio, 1 video), or a released decoder's name (kind 1 audio, 0 video). */
class AnalyticsEvent(
    @JvmField val eventTime: EventTime,
    @JvmField val format: Format?,
    @JvmField val evaluation: DecoderReuseEvaluation?,
    @JvmField val kind: Int
) {
    @JvmField var decoderName: String? = null

    constructor(eventTime: EventTime, decoderName: String, kind: Int) : this(eventTime, null, null, kind) {
        this.decoderName = decoderName
    }
}

/** A renderer's codec error; [kind] 0 is video. */
class AnalyticsError(@JvmField val eventTime: EventTime, @JvmField val error: Exception, @JvmField val kind: Int)

/** Collects a player's events and sends each with its id to the [listeners]. */
class AnalyticsCollector(@JvmField val pendingResult: PendingResult) {
    @JvmField val periodInfo = PeriodInfo()
    @JvmField val listeners = CopyOnWriteArrayList<(EventTime, Int, Any?) -> Unit>()

    fun generateEventTime() = EventTime(SystemClock.elapsedRealtime(), pendingResult.getCurrentTimeline())

    fun sendToListeners(eventTime: EventTime, eventId: Int, event: Any?) = listeners.forEach { it(eventTime, eventId, event) }
}

/** The queue of media periods: the playing one first, the one being read, and the player's current one. */
class PeriodInfo {
    @JvmField var tracks = TrackList()
    @JvmField var firstTrack: TrackEntry? = null
    @JvmField var selectedTrack: TrackEntry? = null
    @JvmField var period: TrackEntry? = null
    @JvmField var id: Any? = null
    @JvmField var timeline: Any? = null

    /** Takes the timeline that the periods now belong to. */
    fun update(timeline: Any?) {
        this.timeline = timeline
    }

    companion object {
        /** The player's current period: the playing one when it is in the queue, else the first with [id]. */
        @JvmStatic
        fun create(player: PendingResult, tracks: TrackList, firstTrack: TrackEntry?, id: Any?): TrackEntry? =
            firstTrack?.takeIf { it in tracks } ?: tracks.firstOrNull { it.periodUid == id }
    }
}
