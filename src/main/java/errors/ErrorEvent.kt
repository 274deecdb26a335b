package errors

import loading.TrackEntry

/** Where an error belongs: the window index and the media period. */
class ErrorEvent(@JvmField val firstValue: Int, @JvmField val secondValue: TrackEntry?)

/** Told of an error in a window's media period. */
fun interface ErrorListener {
    fun onError(windowIndex: Int, period: TrackEntry?, exception: Exception)
}
