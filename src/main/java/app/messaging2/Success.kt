package app.messaging2

/**
 * value is untyped. It is Unit after connect and a user after fetchUser.
 */
data class Success(val value: Any?) : LoadResult()
