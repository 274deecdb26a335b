/*
 * Returns the application name from the owner's settings as a one-argument suspendable task. It
 * has no suspension point and completes on its first run.
 */
package app.conversation4;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ReadConfigCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final ClientContext owner;

    public ReadConfigCoroutine(ClientContext owner, Continuation completion) {
        super(1, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Continuation completion) {
        return new ReadConfigCoroutine(owner, completion);
    }

    /**
     * Each call creates a new instance bound to the given continuation and runs it at once.
     */
    @Override
    public final Object invoke(Object continuation) {
        return ((ReadConfigCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(arg);
        ClientContext thisObj = owner;
        // The name is read at run time, so a change to settings made before the call is seen.
        return thisObj.settings.getAppName();
    }
}
