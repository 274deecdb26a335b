/*
 * Suspend block that empties a ConversationStore's whole storage. create makes a fresh copy bound
 * to a new completion, and invoke runs that copy immediately with Unit.
 */
package app.conversation2;

import app.conversation.ConversationStore;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ClearConversationAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConversationStore store;

    public ClearConversationAction(ConversationStore store, Continuation completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ClearConversationAction(store, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The casts throw ClassCastException unless p1 is a CoroutineScope and p2 a Continuation.
        return ((ClearConversationAction) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result is rethrown here, so storage is left untouched in that case.
        ResultKt.throwOnFailure(result);
        // This removes every entry, not just one conversation.
        this.store.storage.clear();
        return Unit.INSTANCE;
    }
}
