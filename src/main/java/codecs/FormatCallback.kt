package codecs

/** The buffers of a codec whose output format is awaited. */
interface FormatCallback
