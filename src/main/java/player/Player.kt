package player

import androidx.media3.common.Format

/** The player's state that analytics read: the timeline it plays now. */
fun interface PendingResult {
    fun getCurrentTimeline(): Any?
}

/** The player as its audio and video listeners see it: its analytics collector and the last video input format. */
class ExoPlayerImpl(@JvmField val analytics: Any?) {
    @JvmField var pendingSource: Format? = null
}

/** What a player listener belongs to. */
class PlayerHolder(@JvmField val player: ExoPlayerImpl)

/** What a queue listener belongs to: the analytics collector. */
class AnalyticsHolder(@JvmField val analytics: Any?)
