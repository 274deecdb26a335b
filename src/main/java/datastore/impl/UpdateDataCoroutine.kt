/*
 * A coroutine body that hands one StoreUpdate to FileDataStore.startHandleUpdate for the captured
 * store. create stores the update in data on a new instance, and invoke starts that instance. At
 * label 0 the body makes the call; if the call suspends, the later resume at label 1 only rethrows
 * any failure and returns Unit.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")
package datastore.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class UpdateDataCoroutine(
  @JvmField val store: FileDataStore, completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

  @JvmField
  var label = 0

  @JvmField
  var data: Any? = null

  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    val coroutine = UpdateDataCoroutine(store, completion)
    coroutine.data = value
    return coroutine
  }

  override fun invoke(p1: Any?, p2: Any?): Any? =
    (create(p1 as StoreUpdate, p2 as Continuation<*>) as UpdateDataCoroutine).invokeSuspend(Result.success(Unit))

  override fun invokeSuspend(result: Result<Any?>): Any? {
    val suspended = COROUTINE_SUSPENDED
    when (label) {

      0 -> {
        result.getOrThrow()

        val update = data as StoreUpdate
        // The label is moved to 1 before the call so that resuming after a suspension cannot
        // handle the same update a second time.
        label = 1

        if (FileDataStore.startHandleUpdate(store, update, this) === suspended) return suspended
      }

      1 -> result.getOrThrow()
      else -> error("call to 'resume' before 'invoke' with coroutine")
    }

    return Unit
  }
}
