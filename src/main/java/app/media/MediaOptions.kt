package app.media

/** The options of a media job. */
class MediaOptions
