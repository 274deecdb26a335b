package datastore.impl

/** The last state of a store whose scope has ended, which ended with [cause]. */
class StoreEnded(@JvmField val cause: Throwable)
