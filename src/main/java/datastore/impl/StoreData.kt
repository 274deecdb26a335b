package datastore.impl

/** A store's data [c] as read or written under version [b]; [a] is the data's hash code. */
class d_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Any?)
