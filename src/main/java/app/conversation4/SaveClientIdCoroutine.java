/*
 * Writes a given client id through the ClientSettings clientIdDelegate, using property index 0,
 * the same entry that ReadClientIdCoroutine reads. The task completes with Unit and has no
 * suspension point. StoreClientIdCoroutine is a separate path that puts the id into storage under
 * CLIENT_ID.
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

public final class SaveClientIdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ClientSettings owner;
    /**
     * The value to write; nothing here checks it, so null or empty text reaches the delegate
     * unchanged.
     */
    public final String clientId;

    public SaveClientIdCoroutine(ClientSettings owner, String clientId, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.clientId = clientId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SaveClientIdCoroutine(owner, clientId, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a fresh coroutine per call. A first argument that is not a CoroutineScope throws
        // ClassCastException.
        return ((SaveClientIdCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result given at start is rethrown, so nothing is written.
        ResultKt.throwOnFailure(arg);
        ClientSettings thisObj = owner;
        KProperty[] kPropertyArr = ClientSettings.properties;
        ClientSettings clientSettings = thisObj;
        clientSettings.getClass();
        // Index 0 must stay equal to the index used by ReadClientIdCoroutine; if the two differed,
        // a saved id would not be the one read back.
        KProperty property = ClientSettings.properties[0];
        // The settings object itself is passed as the delegate's owner, together with the property
        // entry.
        clientSettings.clientIdDelegate.setValue(clientSettings, property, clientId);
        return Unit.INSTANCE;
    }
}
