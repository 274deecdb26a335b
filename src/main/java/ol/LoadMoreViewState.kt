package ol

import messaging.model.LoadState

/** What the load-more view shows: text [a], [b] and [c] as the view was given them, and status [d]. */
class LoadMoreViewState(@JvmField val a: String?, @JvmField val b: Any?, @JvmField val c: Any?, @JvmField val d: LoadState)
