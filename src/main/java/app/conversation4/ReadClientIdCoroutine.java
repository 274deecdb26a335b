/*
 * Reads the client id through the ClientSettings clientIdDelegate and returns it as a String. The
 * read happens when the task runs, and the task never suspends.
 */
package app.conversation4;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;

public final class ReadClientIdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ClientSettings owner;

    public ReadClientIdCoroutine(ClientSettings owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ReadClientIdCoroutine(owner, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ReadClientIdCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result given at start is rethrown, so no read happens.
        ResultKt.throwOnFailure(arg);
        ClientSettings thisObj = owner;
        KProperty[] kPropertyArr = ClientSettings.properties;
        ClientSettings clientSettings = thisObj;
        clientSettings.getClass();
        // Index 0 of ClientSettings.properties is the property passed to clientIdDelegate.
        // SaveClientIdCoroutine writes with the same index, so reads and writes meet on one
        // property.
        KProperty property = ClientSettings.properties[0];
        // The cast throws ClassCastException if the delegate returns a non-String; a null value
        // passes the cast and is returned as null.
        return (String) clientSettings.clientIdDelegate.getValue(clientSettings, property);
    }
}
