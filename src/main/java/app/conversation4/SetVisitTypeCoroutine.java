/*
 * Writes the fixed string NEW under the VISIT_TYPE key in the owner's storage, with String.class
 * as the type argument, then completes with Unit. It has no suspension point.
 */
package app.conversation4;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SetVisitTypeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ClientSettings owner;

    /**
     * The constructor takes no value because the stored value is fixed.
     */
    public SetVisitTypeCoroutine(ClientSettings owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SetVisitTypeCoroutine(owner, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a fresh coroutine per call. A first argument that is not a CoroutineScope throws
        // ClassCastException.
        return ((SetVisitTypeCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result given at start is rethrown, so storage is left untouched.
        ResultKt.throwOnFailure(arg);
        // The write is the same on every run, so running it again rewrites the same value.
        owner.storage.put("VISIT_TYPE", "NEW", String.class);
        return Unit.INSTANCE;
    }
}
