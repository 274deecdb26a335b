/*
 * Resume frame for FlowWrapper.collect, keeping the current FlowSlot alive between suspensions.
 */
package app.flow;

import datastore.impl.FlowWrapper;
import flows.FlowSlot;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public FlowSlot 		slot;
    public final FlowWrapper 		wrapper;
    public FlowCollectContinuation(FlowWrapper wrapper, Continuation completion) {
        super(completion);
        this.wrapper = wrapper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets label's sign bit, then re-enters collect on the same wrapper with this frame so it
        // continues at the stored step.
        this.label |= Integer.MIN_VALUE;
        return this.wrapper.collect(null, this);
    }
}
