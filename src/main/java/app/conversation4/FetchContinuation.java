/*
 * Resumption frame for ClientSettings.fetchClientId. When resumed, it stores the incoming result,
 * flags the label and calls fetchClientId again with itself.
 */
package app.conversation4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public final ClientSettings owner;
    public int label;
    public Object result;
    public String clientId;

    public FetchContinuation(ClientSettings owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the top bit and keeps the low 31 bits that hold the
        // resume point.
        this.label |= Integer.MIN_VALUE;
        return owner.fetchClientId(this);
    }
}
