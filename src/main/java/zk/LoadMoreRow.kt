package zk

import messaging.model.LoadState

/** The conversations list's load-more row: its [text] and load [status]. */
class LoadMoreRow(@JvmField val text: String?, @JvmField val status: LoadState)
