package datastore.impl

import if_.b_2

/** A lambda wrapper for suspend functions. Invocation of suspend functions happens with the last parameter being a Continuation. */
class SuspendDispatcher : kh.i_2, rh.n_2 {

  @JvmField
  var label = 0

  @JvmField
  val type: Int

  @JvmField
  var payload: Any? = null

  /**
   * This constructor is used only for type 1, whose payload is set from the first argument after
   * construction.
   */
  constructor(completion: ih.a_2?) : super(3, completion) {
    type = 1
  }

  constructor(payload: Any?, completion: ih.a_2?, type: Int) : super(3, completion) {
    this.type = type
    this.payload = payload
  }

  /**
   * Each call builds a fresh instance, so every invocation keeps its own label. Type 1 is handled
   * directly in c.
   */
  fun startSuspend(completion: ih.a_2?): Any? =
    when (type) {
      0 -> SuspendDispatcher(payload as u0_2, completion, 0)
      2 -> SuspendDispatcher(payload as ok.o1_2, completion, 2)
      else -> SuspendDispatcher(payload as sk.f0_2, completion, 3)
    }.invokeSuspend(Unit)

  /**
   * Only the third argument, the continuation, is used. Type 1 also takes the first argument as
   * its payload.
   */
  override fun c(p1: Any?, p2: Any?, p3: Any?): Any? = when (type) {
    0 -> startSuspend(p3 as ih.a_2?)

    1 -> SuspendDispatcher(p3 as ih.a_2?).apply {
      payload = p1
    }.invokeSuspend(Unit)

    2 -> startSuspend(p3 as ih.a_2?)
    else -> startSuspend(p3 as ih.a_2?)
  }

  override fun invokeSuspend(result: Any?): Any? {
    when (type) {

      0 -> {
        val suspended = jh.a_2.COROUTINE_SUSPENDED
        if (label != 0) {
          if (label != 1) error("call to 'resume' before 'invoke' with coroutine")
          b_2.X(result)
        } else {
          b_2.X(result)
          val c = payload as u0_2
          label = 1

          if (u0_2.b(c, this) === suspended) return suspended
        }

        return Unit
      }

      1 -> {
        val suspended = jh.a_2.COROUTINE_SUSPENDED
        var value = result
        if (label != 0) {
          if (label != 1) error("call to 'resume' before 'invoke' with coroutine")
          b_2.X(result)
        } else {
          b_2.X(result)
          val c = payload as y0_2
          label = 1
          value = z0.b_2.a(c as z0.b_2, this)
          if (value === suspended) return suspended
        }

        // Returns the result of z0.b_2.a unchanged, or the suspended marker while it has not
        // finished.
        return value
      }

      2 -> {
        // Types 2 and 3 never suspend, so any label other than 0 means a resume arrived out of
        // order.
        if (label != 0) error("call to 'resume' before 'invoke' with coroutine")
        b_2.X(result)

        kk.a_2.a
        val c = payload as ok.o1_2
        c.e.g(c.r)
        return Unit
      }

      else -> {
        if (label != 0) error("call to 'resume' before 'invoke' with coroutine")
        b_2.X(result)

        kk.a_2.a
        val c = payload as sk.f0_2
        c.d.g(c.r)
        return Unit
      }
    }
  }

}
