/*
 * A coroutine body that takes a new version number and then writes data through a
 * z0.FileWriteScope. At label 0 it increments the version counter on the store's coordinator and
 * stores the new value in the shared counterRef. It then calls write on the scope, and label 2 is
 * where execution resumes if that write suspended. When flag is true, it finally moves the store's
 * cache to a StoreData built from the data's hash code, the stored version and the data itself.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")
package datastore.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

class WriteCounterCoroutine(
  @JvmField val counterRef: Ref.IntRef,
  @JvmField val store: FileDataStore,
  @JvmField val data: Any?,
  @JvmField val flag: Boolean,
  completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

  @JvmField
  var counter: Ref.IntRef? = null

  @JvmField
  var label = 0

  @JvmField
  var key: Any? = null

  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    val coroutine = WriteCounterCoroutine(counterRef, store, data, flag, completion)
    coroutine.key = value
    return coroutine
  }

  override fun invoke(p1: Any?, p2: Any?): Any? =
    (create(p1 as z0.FileWriteScope, p2 as Continuation<*>) as WriteCounterCoroutine).invokeSuspend(Result.success(Unit))

  override fun invokeSuspend(result: Result<Any?>): Any? {
    var outcome: Any? = result.getOrNull()
    val suspended: Any = COROUTINE_SUSPENDED
    val state = label
    val data = this.data
    val store = this.store
    val counterRef = this.counterRef
    run {
      val target: Ref.IntRef?
      val writeScope: z0.FileWriteScope
      if (state != 0) {
        if (state != 1) {
          if (state != 2) error("call to 'resume' before 'invoke' with coroutine")
          result.getOrThrow()
          return@run
        }
        target = counter
        writeScope = key as z0.FileWriteScope
        result.getOrThrow()
      } else {
        result.getOrThrow()
        writeScope = key as z0.FileWriteScope
        val coordinator = store.coordinator()
        key = writeScope
        counter = counterRef
        label = 1
        // incrementAndGet returns the value after adding one: if the version is 4 it becomes 5,
        // and 5 is what lands in counterRef.element below.
        val version = coordinator.version.incrementAndGet()
        val boxed: Any = java.lang.Integer(version)
        if (boxed === suspended) return suspended
        target = counterRef
        outcome = boxed
      }

      target!!.element = (outcome as Number).toInt()
      // key and counter are cleared before the write, so the coroutine holds neither the scope nor
      // the counter once it reaches label 2.
      key = null
      counter = null
      label = 2
      if (writeScope.write(data, this) === suspended) return suspended
    }

    // A null data gives a hash of 0; the version comes from counterRef, which was set before the
    // write.
    if (flag) store.cache.moveTo(StoreData(data?.hashCode() ?: 0, counterRef.element, data))
    return Unit
  }
}
