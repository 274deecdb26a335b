package app.flow;

import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for distinctor.distinct. The taker field survives each suspension.
 */
public final class FlowDistinctContinuation extends ContinuationCallback {
    public Object	result;
    public int			label;
    public FlowTaker taker;
    public final FlowDistinctor 		distinctor;

    public FlowDistinctContinuation(FlowDistinctor distinctor, Continuation2 completion) {
        super(completion);
        this.distinctor = distinctor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters distinct with this frame so it continues at the saved label.
        return this.distinctor.distinct(null, this);
    }
}
