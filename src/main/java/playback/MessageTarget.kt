package playback

/** Receives the messages that a player sends to one of its components. */
interface MessageTarget {
    fun handleMessage(messageType: Int, payload: Any?)
}
