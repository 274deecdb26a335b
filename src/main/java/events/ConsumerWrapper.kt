package events

import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.ListenerSet

/** Tells a player listener of [value]; [kind] 24 is a new video size. */
class ConsumerWrapper(private val value: Any?, private val kind: Int) : ListenerSet.Event<Player.Listener> {
    override fun invoke(listener: Player.Listener) {
        if (kind == 24) listener.onVideoSizeChanged(value as VideoSize)
    }
}
