package app.flow;

import datastore.impl.FlowWrapper;
import flows.FlowSlot;
import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for wrapper.collect. The slot field survives each suspension.
 */
public final class FlowCollectContinuation extends ContinuationCallback {
    public Object	result;
    public int			label;
    public FlowSlot 		slot;
    public final FlowWrapper 		wrapper;
    public FlowCollectContinuation(FlowWrapper wrapper, Continuation2 completion) {
        super(completion);
        this.wrapper = wrapper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters collect with this frame so it continues at the saved label.
        return this.wrapper.collect(null, this);
    }
}
