/*
 * A suspendable task that adds one ConversationKitEventListener to the manager's items and
 * completes with Unit. It has no suspension point, so a run finishes in the same call that starts
 * it.
 */
package app.conversation4;

import app.conversation.kit.ConversationKitEventListener;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class AddItemCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConversationManager manager;
    public final ConversationKitEventListener item;

    /**
     * Arity 2 matches Function2: a scope argument plus the continuation.
     */
    public AddItemCoroutine(ConversationManager manager, ConversationKitEventListener item, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.item = item;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AddItemCoroutine(manager, item, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a fresh coroutine per call. A first argument that is not a CoroutineScope throws
        // ClassCastException.
        return ((AddItemCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown here, before items is touched.
        ResultKt.throwOnFailure(arg);
        manager.items.add(item);
        return Unit.INSTANCE;
    }
}
