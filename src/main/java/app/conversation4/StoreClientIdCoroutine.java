/*
 * Puts a client id straight into the owner's storage under the CLIENT_ID key, with String.class as
 * the type argument. SaveClientIdCoroutine takes a different path, through clientIdDelegate. The
 * task completes with Unit and never suspends.
 */
package app.conversation4;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StoreClientIdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ClientSettings owner;
    /**
     * Passed to storage as given; nothing here checks for null or empty text.
     */
    public final String clientId;

    public StoreClientIdCoroutine(ClientSettings owner, String clientId, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.clientId = clientId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new StoreClientIdCoroutine(owner, clientId, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a fresh coroutine per call. A first argument that is not a CoroutineScope throws
        // ClassCastException.
        return ((StoreClientIdCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result given at start is rethrown before storage is written.
        ResultKt.throwOnFailure(arg);
        // Both the key and the type argument are fixed, so only the id varies between runs.
        owner.storage.put("CLIENT_ID", clientId, String.class);
        return Unit.INSTANCE;
    }
}
