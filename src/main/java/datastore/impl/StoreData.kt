package datastore.impl

/** A store's data [value] as read or written under [version]; [dataHash] is the data's hash code. */
class StoreData(@JvmField val dataHash: Int, @JvmField val version: Int, @JvmField val value: Any?)
