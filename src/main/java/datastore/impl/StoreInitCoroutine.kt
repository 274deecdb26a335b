package datastore.impl

import if_.b_2

class StoreInitCoroutine(
  @JvmField val store: u0_2, completion: ih.a_2?,
) : kh.i_2(2, completion), Function2<Any?, Any?, Any?> {

  @JvmField
  var label = 0

  override fun create(value: Any?, completion: ih.a_2): ih.a_2 = StoreInitCoroutine(store, completion)

  override fun invoke(p1: Any?, p2: Any?): Any? =
    (create(p1 as ei.e_2, p2 as ih.a_2) as StoreInitCoroutine).invokeSuspend(Unit)

  /**
   * Label 0 starts the work and label 1 resumes it. The label is set before the call, so a resume
   * lands in branch 1.
   */
  override fun invokeSuspend(result: Any?): Any? {
    val suspended = jh.a_2.COROUTINE_SUSPENDED
    when (label) {

      0 -> {
        b_2.X(result)
        label = 1

        if (u0_2.d(store, this) === suspended) return suspended
      }

      1 -> b_2.X(result)
      else -> error("call to 'resume' before 'invoke' with coroutine")
    }

    return Unit
  }
}
