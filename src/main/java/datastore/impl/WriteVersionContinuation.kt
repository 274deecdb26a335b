@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")
package datastore.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class WriteVersionContinuation(@JvmField val store: FileDataStore, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
  @JvmField
  var counterRef: Ref.IntRef? = null

  @JvmField
  var result: Any? = null

  @JvmField
  var label = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    // Setting the sign bit marks this as a resumption, so store.writeVersion continues from the saved label.
    label = label or Int.MIN_VALUE
    return store.writeVersion(null, false, this)
  }
}
