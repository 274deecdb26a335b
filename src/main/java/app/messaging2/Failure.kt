/*
 * Error side of LoadResult, holding an untyped, possibly null error.
 */
package app.messaging2

data class Failure(val error: Any?) : LoadResult()
