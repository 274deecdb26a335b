/*
 * Builds a descriptive agent string from the owner's settings: app name and version, then device
 * maker, model and Android release. All values are read from settings each time the task runs, and
 * it never suspends.
 */
package app.conversation4;

import app.text.Strings;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class BuildUserAgentCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final ClientContext owner;

    public BuildUserAgentCoroutine(ClientContext owner, Continuation completion) {
        super(1, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Continuation completion) {
        return new BuildUserAgentCoroutine(owner, completion);
    }

    @Override
    public final Object invoke(Object continuation) {
        return ((BuildUserAgentCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(arg);
        // Before the final call the builder holds name/version (maker model; Android, for example
        // Chat/2.0 (Acme X1; Android . It is then passed with the OS version and a closing ')' to
        // Strings.appendWithChar, whose result is returned.
        return Strings.appendWithChar(new StringBuilder().append(owner.settings.getAppName()).append('/').append(owner.settings.getAppVersion()).append(" (").append(owner.settings.getDeviceManufacturer()).append(' ').append(owner.settings.getDeviceModel()).append("; Android "), owner.settings.getDeviceOperatingSystemVersion(), ')');
    }
}
