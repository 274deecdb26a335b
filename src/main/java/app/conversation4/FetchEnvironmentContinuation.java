/*
 * Resumption frame for ClientSettings.fetchEnvironment. It records the result, sets the label's
 * top bit and re-enters fetchEnvironment, passing itself as the continuation.
 */
package app.conversation4;

import app.model.Environment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchEnvironmentContinuation extends ContinuationImpl {
    public final ClientSettings owner;
    public int label;
    public Object result;
    public Environment environment;

    public FetchEnvironmentContinuation(ClientSettings owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit changes; the resume point kept in the low bits is unchanged.
        this.label |= Integer.MIN_VALUE;
        return owner.fetchEnvironment(this);
    }
}
