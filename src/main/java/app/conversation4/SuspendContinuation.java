/*
 * Frame for a suspended ConversationManager.dispatch. On resume it records the result, flags the
 * label's top bit and calls dispatch again, passing a null action and itself.
 */
package app.conversation4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumes ConversationManager.dispatch after a suspension point.
 */
public final class SuspendContinuation extends ContinuationImpl {
    public final ConversationManager owner;
    public int label;              // resume-point state machine counter
    public Object result;          // value passed in on resumption
    public StoreEffect s;
    public ConversationManager manager;

    public SuspendContinuation(ConversationManager owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting Integer.MIN_VALUE turns on only the sign bit and leaves the resume point in the
        // low bits.
        this.label |= Integer.MIN_VALUE;
        return owner.dispatch(null, this);
    }
}
