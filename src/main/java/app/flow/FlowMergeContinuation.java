/*
 * Resume frame for FlowMerger.merge, keeping a target merger alongside result and label.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowMergeContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public FlowMerger target;
    public final FlowMerger merger;
    public FlowMergeContinuation(FlowMerger merger, Continuation completion) {
        super(completion);
        this.merger = merger;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Label's sign bit flags the re-entry into merge as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.merger.merge(null, this);
    }
}
