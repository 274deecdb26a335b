package app.messaging2

/**
 * value is untyped. It is Unit after logoutUser and a user after loginUser.
 */
data class Success(val value: Any?) : LoadResult()
