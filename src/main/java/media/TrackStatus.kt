package media

/** What the transcoder does with a track. */
enum class TrackStatus { ABSENT, COMPRESSING }
