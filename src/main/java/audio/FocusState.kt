package audio

/** The attributes of the audio a player plays: [value] is its content type, 1 for speech. */
class FocusState(@JvmField val value: Int)
