package datastore.impl

import b1.k_2
import kotlin.jvm.internal.Lambda
import pi.c0_2
import z0.e_2
import z0.f_2
import z0.i_2

/** Returns the open connection's value, or opens a connection while refusing a second one for the same file. */
class DataStoreSingletonProvider(@JvmField val store: FileDataStore, @JvmField val type: Int) : Lambda<Any?>(0), Function0<Any?> {

  override fun invoke(): Any? = when (type) {
    0 -> (store.lazyConnection.value as i_2).d
    else -> (store.storage as f_2).let { storage ->
      val name = (storage.d.value as c0_2).a.toString()
      // The name set is shared by every store. Checking and adding under one lock means two stores
      // on the same file cannot both pass.
      synchronized(f_2.f) {
        check(f_2.e.add(name)) {
          "There are multiple DataStores active for the same file: $name. You should either " +
            "maintain your DataStore as a singleton or confirm that there is no two DataStore's " +
            "active on the same file (by confirming that the scope is cancelled)."
        }
      }
      i_2(
        storage.a, (storage.d.value as c0_2), k_2.a,
        (storage.b.invoke(storage.d.value as c0_2, storage.a) as UpdateCoordinator),
        e_2(storage, 1)
      )
    }
  }
}
