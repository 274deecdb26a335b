/*
 * A three-parameter suspend lambda that runs one of four short bodies chosen by type. Type 0
 * starts FileDataStore.startDecrementCollector. Type 1 reads through a z0.FileReadScope taken from
 * the first argument. Types 2 and 3 copy a model's stateToRender into its renderedState. invoke
 * never runs the body on the receiving instance; it builds a new one carrying the payload and
 * completion and calls invokeSuspend on that.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")
package datastore.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/** A lambda wrapper for suspend functions. Invocation of suspend functions happens with the last parameter being a Continuation. */
class SuspendDispatcher : SuspendLambda, Function3<Any?, Any?, Any?, Any?> {

  /**
   * 0 before the first run, and 1 once type 0 or 1 has started a call that may suspend; any other
   * value on entry raises an error.
   */
  @JvmField
  var label = 0

  @JvmField
  val type: Int

  /**
   * For types 0, 2 and 3 this is the object passed at construction; for type 1 it is filled in
   * from invoke's first argument.
   */
  @JvmField
  var payload: Any? = null

  constructor(completion: Continuation<Any?>?) : super(3, completion) {
    type = 1
  }

  constructor(payload: Any?, completion: Continuation<Any?>?, type: Int) : super(3, completion) {
    this.type = type
    this.payload = payload
  }

  /**
   * Each call builds a fresh instance, so every invocation keeps its own label. Type 1 is handled
   * directly in invoke.
   */
  fun startSuspend(completion: Continuation<Any?>?): Any? =
    when (type) {
      0 -> SuspendDispatcher(payload as FileDataStore, completion, 0)
      // Type 1 never reaches this point because invoke handles it; every other type except 0 and 2
      // is rebuilt here as type 3 with a list model payload.
      2 -> SuspendDispatcher(payload as ok.ConversationScreenModel, completion, 2)
      else -> SuspendDispatcher(payload as sk.ConversationsListModel, completion, 3)
    }.invokeSuspend(Result.success(Unit))

  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (type) {
    0 -> startSuspend(p3 as Continuation<Any?>?)

    // Type 1 ignores its own payload and uses the first argument instead, so one shared instance
    // can start reads on different scopes.
    1 -> SuspendDispatcher(p3 as Continuation<Any?>?).apply {
      payload = p1
    }.invokeSuspend(Result.success(Unit))

    2 -> startSuspend(p3 as Continuation<Any?>?)
    else -> startSuspend(p3 as Continuation<Any?>?)
  }

  override fun invokeSuspend(result: Result<Any?>): Any? {
    when (type) {

      0 -> {
        val suspended = COROUTINE_SUSPENDED
        if (label != 0) {
          if (label != 1) error("call to 'resume' before 'invoke' with coroutine")
          result.getOrThrow()
        } else {
          result.getOrThrow()
          val store = payload as FileDataStore
          label = 1

          // If startDecrementCollector suspends, the marker goes back to the caller, and the later
          // resume enters with label 1, which only rethrows a failure.
          if (FileDataStore.startDecrementCollector(store, this) === suspended) return suspended
        }

        return Unit
      }

      1 -> {
        val suspended = COROUTINE_SUSPENDED
        // value is taken from the resumed result so that on the label 1 path the finished read's
        // value is what gets returned.
        var value: Any? = result.getOrNull()
        if (label != 0) {
          if (label != 1) error("call to 'resume' before 'invoke' with coroutine")
          result.getOrThrow()
        } else {
          result.getOrThrow()
          val readScope = payload as z0.FileReadScope
          label = 1
          value = z0.FileReadScope.read(readScope, this)
          if (value === suspended) return suspended
        }

        // Returns the result of z0.FileReadScope.read unchanged, or the suspended marker while it has not
        // finished.
        return value
      }

      2 -> {
        // Types 2 and 3 never suspend, so any label other than 0 means the object was resumed
        // without being started.
        if (label != 0) error("call to 'resume' before 'invoke' with coroutine")
        result.getOrThrow()

        val viewModel = payload as ok.ConversationScreenModel
        viewModel.renderedState.value = viewModel.stateToRender
        return Unit
      }

      else -> {
        if (label != 0) error("call to 'resume' before 'invoke' with coroutine")
        result.getOrThrow()

        val viewModel = payload as sk.ConversationsListModel
        viewModel.renderedState.value = viewModel.stateToRender
        return Unit
      }
    }
  }

}
