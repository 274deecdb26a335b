/*
 * Suspend block that deletes the entry for one conversation id from a ConversationStore's storage.
 * create copies the block onto a new completion, and invoke runs that copy at once with Unit.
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

public final class ChatCacheAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConversationStore store;
    public final String conversationId;

    public ChatCacheAction(ConversationStore store, String conversationId, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.conversationId = conversationId;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ChatCacheAction(store, conversationId, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a CoroutineScope and p2 a Continuation, or the casts throw
        // ClassCastException.
        return ((ChatCacheAction) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the block was resumed with a failed Result, that failure is rethrown before storage
        // is touched.
        ResultKt.throwOnFailure(result);
        // Nothing here suspends, so the block finishes on its first run.
        this.store.storage.remove(this.conversationId);
        return Unit.INSTANCE;
    }
}
