package datastore.impl

/** The last state of a store whose scope has ended; [a] is the cause the scope ended with. */
class v0_2(@JvmField val a: Throwable)
