package tracks

import loading.TrackEntry

/** A queue of media periods. */
class TrackList(items: Collection<TrackEntry> = emptyList()) : ArrayList<TrackEntry>(items)

/** Gives the current queue of media periods. */
fun interface TrackSource {
    fun tracks(): TrackList
}

object TrackUtils {
    @JvmStatic
    fun copyOf(list: TrackList) = TrackList(list)
}
