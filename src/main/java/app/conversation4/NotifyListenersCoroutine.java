/*
 * A suspendable task that takes the event list from a StoreEffect and passes it to
 * ConversationManager.notifyListeners. It completes with Unit without suspending, and runs the
 * same way for every invocation because invoke builds a new instance each time.
 */
package app.conversation4;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NotifyListenersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConversationManager manager;
    /**
     * The effect whose events are forwarded; it is captured at construction, but its events are
     * read only when the task runs.
     */
    public final StoreEffect state;

    public NotifyListenersCoroutine(ConversationManager manager, StoreEffect state, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new NotifyListenersCoroutine(manager, state, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a fresh coroutine per call, so repeated invocations never share state. A first
        // argument that is not a CoroutineScope throws ClassCastException.
        return ((NotifyListenersCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown before any listener is notified.
        ResultKt.throwOnFailure(arg);
        // getEvents is called on every run, so the list reflects the effect at that moment rather
        // than at construction.
        List list = state.getEvents();
        manager.notifyListeners(list);
        return Unit.INSTANCE;
    }
}
