/*
 * A one-argument suspendable task that returns a path made of a fixed prefix and the owning
 * ClientContext's version. It has no suspension point.
 */
package app.conversation4;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class BuildBaseUrlCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final ClientContext owner;

    /**
     * Arity 1 because the only argument is the continuation.
     */
    public BuildBaseUrlCoroutine(ClientContext owner, Continuation completion) {
        super(1, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Continuation completion) {
        return new BuildBaseUrlCoroutine(owner, completion);
    }

    @Override
    public final Object invoke(Object continuation) {
        return ((BuildBaseUrlCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(arg);
        ClientContext thisObj = owner;
        thisObj.getClass();
        // For a version of 3.1.0 the result is android/conversation-kit/3.1.0. The version is read
        // when the task runs, not when it is built.
        return "android/conversation-kit/" + thisObj.version;
    }
}
