/*
 * Packs many unrelated one-argument callbacks into one class: type picks the behaviour, and
 * captured holds the object that behaviour works on, cast to whatever that branch expects. invoke
 * answers most types itself. It hands types 0 and 4 to 6 to handleError and types 7 to 23 to
 * mapEvents, so those two methods only ever see their own ranges. Any type not listed in invoke
 * returns a copy of a captured ConversationsListScreenState. A captured object of the wrong class
 * for its type fails with ClassCastException at the cast.
 */
package datastore.impl

import android.os.Handler
import android.view.View
import androidx.core.view.ViewCompat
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
import app.conversation4.m1_2
import app.conversation4.o1_2
import app.conversation4.w1_2
import app.conversation4.x1_2
import app.conversation4.z1_2
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationResult
import app.conversation.kit.ConversationSuccess
import app.conversation.kit.LoadMoreMessages
import app.conversation4.PrepareMessage
import app.conversation4.ConversationAddedActionProvider
import app.conversation4.ConversationAddedResult
import app.conversation4.ConversationEventMapper
import app.conversation4.ConversationListBuilder
import app.conversation4.ConversationRemovedActionProvider
import app.conversation4.ConversationRemovedResult
import app.conversation4.LoadMoreMessagesResult
import app.conversation4.LogoutUserResult
import app.conversation4.UserAccessRevoked
import messaging.model.LoadState
import zendesk.conversationkit.android.model.Message
import zendesk.messaging.android.internal.conversationscreen.cache.MessagingUIPersistence
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity

/** A collection of lambdas, differentiated by [type]. */
class EventHandlerLambda(@JvmField val captured: Any?, @JvmField val type: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {

  override fun invoke(o: Any?): Any? {
    return when (type) {
      0 -> {
        handleError(o as Throwable?)
        Unit
      }

      1 -> {
        // Type 1 is a predicate over map entries. It is true when the transition name of the
        // entry's View is in the captured collection, so a View with no transition name matches
        // only if that collection itself contains null.
        val entry = o as Map.Entry<*, *>
        val names = captured as Collection<*>
        val value = entry.value as View
        (names as Iterable<Any?>).contains(ViewCompat.getTransitionName(value))
      }

      2 -> {
        (captured as g3.i_2).k = true
        Unit
      }

      3 -> {
        // Type 3 converts any Number to Double and posts a runnable built from the captured object
        // and that value to the Handler in its b field, so the work runs on that handler's thread,
        // not on the caller's.
        val doubleValue = (o as Number).toDouble()
        (captured as com.google.android.gms.common.internal.c0_2).let {
          (it.b as Handler).post(df.d_2(it, doubleValue))
        }
        Unit
      }

      4, 5, 6 -> {
        handleError(o as Throwable?)
        Unit
      }

      in 7..23 -> {
        mapEvents(o as ConversationListBuilder)
        Unit
      }

      // Type 24 is a predicate: true only when the message has the same localId as the captured
      // PrepareMessage's message.
      24 -> (o as Message).localId == (captured as PrepareMessage).message.localId

      // Type 25 turns a Boolean into one of two actions dispatched to the captured screen model
      // and returns Unit.
      25 -> {
        (captured as ok.ConversationScreenModel).let { viewModel ->
          if (o as Boolean) viewModel.dispatch(ok.m_2.c) else viewModel.dispatch(ok.v_2.c)
        }
        Unit
      }

      26 -> {
        val persistence = o as MessagingUIPersistence
        // The double cast succeeds only if the captured object is both a ConversationScreenAction
        // and an ok.s_2; its d.a value is the key removed from the forms map.
        val key = ((captured as com.bumptech.glide.ConversationScreenAction) as ok.s_2).d.a
        // The captured key is removed from the map first, and then that same map is passed to
        // MessagingUIPersistence.copyKeeping.
        persistence.forms.remove(key)
        // Because remove works on the incoming object's own map, the passed persistence also loses
        // the entry; what this type returns is the object copyKeeping produces.
        MessagingUIPersistence.copyKeeping(persistence, null, persistence.forms, 3)
      }

      27 -> {
        val state = o as ol.LoadMoreViewState
        val source = captured as zk.LoadMoreRow
        val name = source.text
        // Type 27 builds a new LoadMoreViewState that keeps b and c from the incoming state and
        // takes text and status from the captured row. The status is mapped by ordinal (0 to
        // LOADING, 1 to FAILED, 2 to NONE), so a row whose status has ordinal 1 yields FAILED; any
        // other ordinal throws NoWhenBranchMatchedException.
        val status = when (source.status.ordinal) {
          0 -> LoadState.LOADING
          1 -> LoadState.FAILED
          2 -> LoadState.NONE
          else -> throw NoWhenBranchMatchedException()
        }
        ol.LoadMoreViewState(name, state.b, state.c, status)
      }

      28 -> {
        // Type 28 passes the string argument to showConversation on the captured activity.
        ConversationsListActivity.showConversation(captured as ConversationsListActivity, o as String)
        Unit
      }

      else -> (captured as ConversationsListScreenState).copy()
    }
  }

  /** Callbacks that receive an optional failure. */
  fun handleError(e: Throwable?) {
    when (type) {
      0 -> {
        // For type 0, a non-null error first moves the store's cache to StoreEnded carrying that
        // error; with a null error the cache is left alone and only the connection is closed.
        if (e != null) (captured as FileDataStore).cache.moveTo(StoreEnded(e))
        val store = captured as FileDataStore
        // closes the connection only if it was ever opened
        if (store.lazyConnection.isInitialized()) (store.lazyConnection.value as z0.FileConnection).close()
      }
      4 -> {
        // Type 4 resumes the waiting coroutine normally with Unit whatever error was passed, so a
        // failure is not forwarded to it.
        val continuation: Continuation<Unit> = captured as CancellableContinuation<Unit>
        continuation.resume(Unit)
      }
      5 -> (captured as ji.i_2).b()
      else -> (captured as CancellationTokenSource).cancel()
    }
  }

  /** Registers the event mapping for the captured result. */
  fun mapEvents(events: ConversationListBuilder) {
    // Each branch only appends to the builder and returns nothing. Types 11, 12, 18, 21 and 22 add
    // their event only when field a holds a ConversationSuccess, type 23 only on failure, and the
    // rest add unconditionally or choose by result.
    when (type) {
      7 -> (captured as uj.g1_2).let {
        events.addLazy(androidx.lifecycle.LazyResultEvent(it, 12))
        events.addIfNotNull(it.b, ConversationEventMapper.removed)
      }

      8 -> events.addLazy(androidx.lifecycle.LazyResultEvent(captured as uj.j1_2, 13))

      9 -> (captured as ConversationAddedResult).let {
        val result = it.result
        if (result is ConversationSuccess) {
          events.addLazy(ConversationAddedActionProvider(it).successAction)
        } else if (result is ConversationFailure) {
          events.addLazy(ConversationAddedActionProvider(it).failureAction)
        }
      }

      10 -> (captured as ConversationRemovedResult).let {
        val result = it.result
        if (result is ConversationSuccess) {
          events.addLazy(ConversationRemovedActionProvider(it).successAction)
        } else if (result is ConversationFailure) {
          events.addLazy(ConversationRemovedActionProvider(it).failureAction)
        }
      }

      11 -> (captured as m1_2).let {
        if (it.a is ConversationSuccess) events.addLazy(androidx.lifecycle.LazyResultEvent(it, 14))
      }

      12 -> (captured as o1_2).let {
        if (it.a is ConversationSuccess) events.addLazy(androidx.lifecycle.LazyResultEvent(it, 15))
      }

      13 -> (captured as LoadMoreMessagesResult).let {
        // A failed result becomes an empty list instead of an error.
        val result = it.result
        val list = when (result) {
          is ConversationSuccess -> result.value as List<Message>
          is ConversationFailure -> emptyList<Message>()
        }
        // The event goes in as a lambda that captures the list chosen above and the result's
        // conversationId.
        events.addLazy { LoadMoreMessages(list, it.conversationId) }
        events.addIfNotNull(it.conversation, ConversationEventMapper.added)
      }

      14 -> (captured as LogoutUserResult).let {
        var result: ConversationResult = it.result
        // Type 14 keeps a failed logout result as it is and replaces any other result with
        // ConversationSuccess(Unit), so the event carries either the failure or a plain success.
        if (result !is ConversationFailure) {
          result = ConversationSuccess(Unit)
        }
        events.addLazy(androidx.lifecycle.LazyResultEvent(result, 16))
      }

      15 -> events.addIfNotNull((captured as w1_2).c, ConversationEventMapper.updated)

      16 -> (captured as x1_2).let {
        events.addLazy(androidx.lifecycle.LazyResultEvent(it, 17))
        events.addIfNotNull(it.c, ConversationEventMapper.userAccessRevoked)
      }

      17 -> events.addLazy(androidx.lifecycle.LazyResultEvent(captured as z1_2, 18))

      18 -> (captured as a2_2).let {
        if (it.a is ConversationSuccess) events.addLazy(androidx.lifecycle.LazyResultEvent(it, 19))
      }

      19 -> events.addLazy(androidx.lifecycle.LazyResultEvent(captured as b2_2, 20))
      20 -> events.addLazy(androidx.lifecycle.LazyResultEvent(captured as c2_2, 21))

      21 -> (captured as f2_2).let {
        if (it.a is ConversationSuccess) events.addLazy(androidx.lifecycle.LazyResultEvent(it, 22))
      }

      22 -> (captured as g2_2).let {
        if (it.a is ConversationSuccess) events.addLazy(androidx.lifecycle.LazyResultEvent(it, 23))
      }

      else -> (captured as UserAccessRevoked).let {
        // The reverse of the success checks above: the event is added only when the result is a
        // ConversationFailure.
        if (it.result is ConversationFailure) events.addLazy(androidx.lifecycle.LazyResultEvent(it, 24))
      }
    }
  }
}
