/*
 * A two-argument callback that fails a StoreUpdate's ack with the given error, or with a
 * java.util.concurrent.CancellationException when that error is null. INSTANCE is one shared copy
 * that holds no state.
 */
package datastore.impl

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

class UpdateCancelHandler(arity: Int) : Lambda<Any?>(arity), Function2<Any?, Any?, Any?> {

  override fun invoke(p1: Any?, p2: Any?): Any? {
    val update = p1 as StoreUpdate
    val e = p2 as Throwable?
    update.ack.completeExceptionally(e ?: CancellationException("DataStore scope was cancelled before updateData could complete"))
    return Unit
  }

  companion object {
    @JvmField
    val INSTANCE = UpdateCancelHandler(2)
  }
}
