package player

import android.media.AudioManager
import android.os.Handler
import app.tasks2.DispatchRunnable

/**
 * Keeps a player's audio focus and tells the player, through [playerCommand], to play (1), wait (0) or
 * stop (-1) as focus comes and goes; [focusState] holds the attributes of the audio played.
 */
class AudioFocusManager(private val audioManager: AudioManager, handler: Handler, private val playerCommand: (Int) -> Unit) {
    @JvmField var focusState: audio.FocusState? = null
    @JvmField val listener = AudioFocusHolder(this, handler)

    /** 0 no focus, 1 focus held, 2 lost for a while, 3 lost for a while with ducking. */
    var state = 0
        private set

    fun sendCommand(command: Int) = playerCommand(command)

    fun setFocusState(state: Int) {
        this.state = state
    }

    /** Gives the focus back, if held. */
    @Suppress("DEPRECATION")
    fun removeFocus() {
        if (state == 0) return
        audioManager.abandonAudioFocus(listener)
        state = 0
    }
}

/** The audio focus listener of [manager]: hands each focus change to it on [handler]'s thread. */
class AudioFocusHolder(@JvmField val manager: AudioFocusManager, private val handler: Handler) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        handler.post(DispatchRunnable(focusChange, 1, this))
    }
}
