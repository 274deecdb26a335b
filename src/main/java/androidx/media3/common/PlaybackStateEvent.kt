@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package androidx.media3.common

import androidx.media3.common.util.ListenerSet

/** Tells a player listener the playback state of [state]; [stateType] is the event's id. */
class PlaybackStateEvent(private val state: SimpleBasePlayer.State, private val stateType: Int) : ListenerSet.Event<Any> {
    override fun invoke(listener: Any) = (listener as Player.Listener).onPlaybackStateChanged(state.playbackState)
}
