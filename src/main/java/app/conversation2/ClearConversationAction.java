package app.conversation2;

import app.conversation.ConversationStore;
import jobs.CoroutineScope;
import coroutine.Continuation2;
import pipeline.Pipelines;
import intrinsics.CoroutineSingletons;
import suspending.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that empties the conversation store's storage. It never suspends.
 */
public final class ClearConversationAction extends SuspendLambda implements Function2 {
    public final ConversationStore store;

    public ClearConversationAction(ConversationStore store, Continuation2 completion) {
        super(2, completion);
        this.store = store;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 completion) {
        return new ClearConversationAction(store, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call builds a fresh instance through create, so concurrent runs share no frame.
        return ((ClearConversationAction) create((CoroutineScope) p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before storage is touched.
        Pipelines.throwOnFailure(result);
        this.store.storage.clear();
        return Unit.INSTANCE;
    }
}
