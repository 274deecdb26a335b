package datastore.impl

import android.os.Handler
import android.view.View
import com.google.android.gms.tasks.CancellationTokenSource
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CancellableContinuation
import app.conversationslist.ConversationsListScreenState
import app.conversation4.a2_2
import app.conversation4.b2_2
import app.conversation4.c2_2
import app.conversation4.f2_2
import app.conversation4.g2_2
import app.conversation4.i2_2
import app.conversation4.k2_2
import app.conversation4.l2_2
import app.conversation4.m1_2
import app.conversation4.m2_2
import app.conversation4.o1_2
import app.conversation4.r2_2
import app.conversation4.t1_2
import app.conversation4.v1_2
import app.conversation4.w1_2
import app.conversation4.x1_2
import app.conversation4.z1_2
import messaging.model.LoadState
import zendesk.conversationkit.android.model.Message
import zendesk.messaging.android.internal.conversationscreen.cache.MessagingUIPersistence
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity

/** A collection of lambdas, differentiated by [type]. */
class EventHandlerLambda(@JvmField val captured: Any?, @JvmField val type: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {

  /**
   * One instance serves one [type], and [captured] must be the receiver that branch casts it to.
   * Any other receiver throws ClassCastException.
   */
  override fun invoke(o: Any?): Any? {
    return when (type) {
      0 -> {
        handleError(o as Throwable?)
        Unit
      }

      1 -> {
        // Type 1 keeps an entry only when the key derived from its View is in the captured names.
        // A value that is not a View throws.
        val entry = o as Map.Entry<*, *>
        val names = captured as Collection<*>
        val value = entry.value as View
        (names as Iterable<Any?>).contains(m0.h0_2.k(value))
      }

      2 -> {
        (captured as g3.i_2).k = true
        Unit
      }

      3 -> {
        // Any Number is accepted and widened to Double. The work is posted to the handler's
        // thread, so it runs later rather than inside this call.
        val doubleValue = (o as Number).toDouble()
        (captured as com.google.android.gms.common.internal.c0_2).let {
          (it.b as Handler).post(df.d_2(it, doubleValue))
        }
        Unit
      }

      // Types 4 to 6 share the error path. handleError chooses the action by type, and type 6
      // reaches its else branch.
      4, 5, 6 -> {
        handleError(o as Throwable?)
        Unit
      }

      in 7..23 -> {
        // Types 7 to 23 all register event mappings. mapEvents chooses the receiver by type, and
        // type 23 reaches its else branch.
        mapEvents(o as r2_2)
        Unit
      }

      24 -> (o as Message).j == (captured as uj.w_2).a.j

      25 -> {
        (captured as ok.o1_2).let { viewModel ->
          if (o as Boolean) viewModel.i(ok.m_2.c) else viewModel.i(ok.v_2.c)
        }
        Unit
      }

      26 -> {
        val persistence = o as MessagingUIPersistence
        val key = ((captured as com.bumptech.glide.d_2) as ok.s_2).d.a
        // The captured key is removed from the map first, and then that same map is passed to
        // MessagingUIPersistence.a.
        persistence.c.remove(key)
        MessagingUIPersistence.a(persistence, null, persistence.c, 3)
      }

      27 -> {
        val state = o as ol.e_2
        val source = captured as zk.g_2
        val name = source.b
        // Status is chosen by ordinal, and any ordinal above 2 throws. A new constant needs its
        // own branch here.
        val status = when (source.c.ordinal) {
          0 -> LoadState.LOADING
          1 -> LoadState.FAILED
          2 -> LoadState.NONE
          else -> throw NoWhenBranchMatchedException()
        }
        ol.e_2(name, state.b, state.c, status)
      }

      28 -> {
        ConversationsListActivity.A(captured as ConversationsListActivity, o as String)
        Unit
      }

      else -> (captured as ConversationsListScreenState).copy()
    }
  }

  /** Callbacks that receive an optional failure. */
  fun handleError(e: Throwable?) {
    when (type) {
      0 -> {
        // A null e is not reported, but the close below still runs in both cases.
        if (e != null) (captured as u0_2).h.C(v0_2(e))
        val store = captured as u0_2
        // closes the connection only if it was ever opened
        if (store.j.isInitialized()) (store.j.value as z0.i_2).close()
      }
      4 -> {
        val continuation: Continuation<Unit> = captured as CancellableContinuation<Unit>
        // This resumes with Unit whatever e is, so the continuation never sees the failure.
        continuation.resume(Unit)
      }
      5 -> (captured as ji.i_2).b()
      else -> (captured as CancellationTokenSource).cancel()
    }
  }

  /** Registers the event mapping for the captured result. */
  fun mapEvents(events: r2_2) {
    when (type) {
      7 -> (captured as uj.g1_2).let {
        events.b(androidx.lifecycle.l1_2(it, 12))
        events.a(it.b, k2_2.b)
      }

      8 -> events.b(androidx.lifecycle.l1_2(captured as uj.j1_2, 13))

      9 -> (captured as uj.k1_2).let {
        val result = it.a
        // Each result kind emits its own event, and any other kind emits nothing.
        if (result is tj.c0_2) {
          events.b(l2_2(it, 0))
        } else if (result is tj.b0_2) {
          events.b(l2_2(it, 1))
        }
      }

      10 -> (captured as uj.l1_2).let {
        val result = it.a
        if (result is tj.c0_2) {
          events.b(m2_2(it, 0))
        } else if (result is tj.b0_2) {
          events.b(m2_2(it, 1))
        }
      }

      11 -> (captured as m1_2).let {
        if (it.a is tj.c0_2) events.b(androidx.lifecycle.l1_2(it, 14))
      }

      12 -> (captured as o1_2).let {
        if (it.a is tj.c0_2) events.b(androidx.lifecycle.l1_2(it, 15))
      }

      13 -> (captured as t1_2).let {
        // A failed result becomes an empty list instead of an error. Any third result kind throws.
        val result = it.d
        val list = when (result) {
          is tj.c0_2 -> result.a as List<*>
          is tj.b0_2 -> emptyList<Any?>()
          else -> throw NoWhenBranchMatchedException()
        }
        events.b(a1.b_2(6, list, it))
        events.a(it.b, k2_2.c)
      }

      14 -> (captured as v1_2).let {
        var result: tj.d0_2 = it.c
        // A success payload is replaced by Unit, so only the outcome reaches the event, not the
        // value.
        if (result !is tj.b0_2) {
          if (result !is tj.c0_2) throw NoWhenBranchMatchedException()
          result = tj.c0_2(Unit)
        }
        events.b(androidx.lifecycle.l1_2(result, 16))
      }

      15 -> events.a((captured as w1_2).c, k2_2.d)

      16 -> (captured as x1_2).let {
        events.b(androidx.lifecycle.l1_2(it, 17))
        events.a(it.c, k2_2.e)
      }

      17 -> events.b(androidx.lifecycle.l1_2(captured as z1_2, 18))

      18 -> (captured as a2_2).let {
        if (it.a is tj.c0_2) events.b(androidx.lifecycle.l1_2(it, 19))
      }

      19 -> events.b(androidx.lifecycle.l1_2(captured as b2_2, 20))
      20 -> events.b(androidx.lifecycle.l1_2(captured as c2_2, 21))

      21 -> (captured as f2_2).let {
        if (it.a is tj.c0_2) events.b(androidx.lifecycle.l1_2(it, 22))
      }

      22 -> (captured as g2_2).let {
        if (it.a is tj.c0_2) events.b(androidx.lifecycle.l1_2(it, 23))
      }

      else -> (captured as i2_2).let {
        if (it.c is tj.b0_2) events.b(androidx.lifecycle.l1_2(it, 24))
      }
    }
  }
}
