/*
 * Resume frame for the static ConversationUtils.recover, keeping a Throwable alive between
 * suspensions.
 */
package app.flow;

import helpers.ConversationUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowErrorContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public Throwable 		throwable;
    public FlowErrorContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks the re-entry into recover as a resume.
        this.label |= Integer.MIN_VALUE;
        return ConversationUtils.recover(null, null, null, this);
    }
}
