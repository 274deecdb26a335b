package l5

/** An image that could not be decoded. */
class DecodeException : Exception()
