package tracks

/** The kind of a media track; AUDIO comes first, as the format checks rely on the ordinals. */
enum class Track { AUDIO, VIDEO }
