package zk

import messaging.model.LoadState

/** The conversations list's load-more row: its text [b] and load status [c]. */
class LoadMoreRow(@JvmField val b: String?, @JvmField val c: LoadState)
