package app.flow;

import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for merger.merge. The target field survives each suspension.
 */
public final class FlowMergeContinuation extends ContinuationCallback {
    public Object	result;
    public int			label;
    public FlowMerger target;
    public final FlowMerger merger;
    public FlowMergeContinuation(FlowMerger merger, Continuation2 completion) {
        super(completion);
        this.merger = merger;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters merge with this frame so it continues at the saved label.
        return this.merger.merge(null, this);
    }
}
