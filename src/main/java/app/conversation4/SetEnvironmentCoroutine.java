/*
 * Persists an Environment by storing its name() text through the ClientSettings
 * environmentDelegate, under property index 1. The task completes with Unit and never suspends.
 */
package app.conversation4;

import app.model.Environment;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;

public final class SetEnvironmentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ClientSettings owner;
    /**
     * Captured at construction; the value is converted to text only when the task runs.
     */
    public final Environment environment;

    public SetEnvironmentCoroutine(ClientSettings owner, Environment environment, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.environment = environment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SetEnvironmentCoroutine(owner, environment, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a fresh coroutine per call. A first argument that is not a CoroutineScope throws
        // ClassCastException.
        return ((SetEnvironmentCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result given at start is rethrown before the environment is read.
        ResultKt.throwOnFailure(arg);
        // A String is stored rather than the object itself. A null environment throws
        // NullPointerException here, before anything is written.
        String name = environment.name();
        ClientSettings thisObj = owner;
        KProperty[] kPropertyArr = ClientSettings.properties;
        ClientSettings clientSettings = thisObj;
        clientSettings.getClass();
        // Index 1 belongs to the environment delegate, while index 0 is the client id's. Each
        // delegate must get its own property entry.
        KProperty property = ClientSettings.properties[1];
        clientSettings.environmentDelegate.setValue(clientSettings, property, name);
        return Unit.INSTANCE;
    }
}
