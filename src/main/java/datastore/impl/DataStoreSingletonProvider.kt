/*
 * Returns one of two values depending on type. Type 0 reads the coordinator from the store's
 * lazily opened connection. Any other type builds that connection, after first recording the file
 * path in a shared set under a lock so that a second open of the same path fails.
 */
package datastore.impl

import b1.StringMapSerializer
import kotlin.jvm.internal.Lambda
import z0.DataFileStorage
import z0.FileConnection
import z0.FileRelease

/** Returns the open connection's value, or opens a connection while refusing a second one for the same file. */
class DataStoreSingletonProvider(@JvmField val store: FileDataStore, @JvmField val type: Int) : Lambda<Any?>(0), Function0<Any?> {

  override fun invoke(): Any? = when (type) {
    0 -> (store.lazyConnection.value as FileConnection).coordinator
    else -> store.storage.let { storage ->
      val name = storage.path.value.path.toString()
      synchronized(DataFileStorage.lock) {
        // check throws IllegalStateException with this message when add returns false, which
        // happens when the path is already in openPaths; the path is recorded before the
        // connection is constructed.
        check(DataFileStorage.openPaths.add(name)) {
          "There are multiple DataStores active for the same file: $name. You should either " +
            "maintain your DataStore as a singleton or confirm that there is no two DataStore's " +
            "active on the same file (by confirming that the scope is cancelled)."
        }
      }
      FileConnection(
        storage.fileSystem, storage.path.value, StringMapSerializer.instance,
        storage.coordinator(storage.path.value, storage.fileSystem),
        FileRelease(storage, 1)
      )
    }
  }
}
