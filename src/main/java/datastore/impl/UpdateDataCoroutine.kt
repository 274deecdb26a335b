package datastore.impl

import if_.b_2

class UpdateDataCoroutine(
  @JvmField val store: u0_2, completion: ih.a_2?,
) : kh.i_2(2, completion), Function2<Any?, Any?, Any?> {

  @JvmField
  var label = 0

  @JvmField
  var data: Any? = null

  override fun create(value: Any?, completion: ih.a_2): ih.a_2 {
    val coroutine = UpdateDataCoroutine(store, completion)
    // The message is stored in data for invokeSuspend. Each invocation builds a fresh coroutine,
    // so concurrent updates share no state.
    coroutine.data = value
    return coroutine
  }

  override fun invoke(p1: Any?, p2: Any?): Any? =
    (create(p1 as w0_2, p2 as ih.a_2) as UpdateDataCoroutine).invokeSuspend(Unit)

  override fun invokeSuspend(result: Any?): Any? {
    val suspended = jh.a_2.COROUTINE_SUSPENDED
    when (label) {

      0 -> {
        b_2.X(result)

        val b = data as w0_2
        // Set before the call so that a resume after suspending runs branch 1 instead of repeating
        // the update.
        label = 1

        if (u0_2.c(store, b, this) === suspended) return suspended
      }

      1 -> b_2.X(result)
      else -> error("call to 'resume' before 'invoke' with coroutine")
    }

    return Unit
  }
}
