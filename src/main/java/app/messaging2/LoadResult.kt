/*
 * Sealed result that Success and Failure extend, matched with when.
 */
package app.messaging2

sealed class LoadResult
