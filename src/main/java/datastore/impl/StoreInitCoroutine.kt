/*
 * A hand-written two-parameter coroutine body whose only work is to call
 * FileDataStore.startIncrementCollector for the captured store. invoke casts its first argument to
 * FlowCollector but otherwise ignores it, builds a fresh instance and starts it at label 0. Label
 * 0 makes the call and moves to 1; label 1 is where execution resumes if that call suspended.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")
package datastore.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.FlowCollector

class StoreInitCoroutine(
  @JvmField val store: FileDataStore, completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

  @JvmField
  var label = 0

  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = StoreInitCoroutine(store, completion)

  override fun invoke(p1: Any?, p2: Any?): Any? =
    (create(p1 as FlowCollector<*>, p2 as Continuation<*>) as StoreInitCoroutine).invokeSuspend(Result.success(Unit))

  override fun invokeSuspend(result: Result<Any?>): Any? {
    val suspended = COROUTINE_SUSPENDED
    when (label) {

      0 -> {
        result.getOrThrow()
        label = 1

        // The label is set to 1 before the call, so that when the call returns the suspended
        // marker, the later resume takes the label 1 branch rather than starting the collector
        // twice.
        if (FileDataStore.startIncrementCollector(store, this) === suspended) return suspended
      }

      // A failure from the suspended call is rethrown here; on success the body ends with Unit.
      1 -> result.getOrThrow()
      else -> error("call to 'resume' before 'invoke' with coroutine")
    }

    return Unit
  }
}
