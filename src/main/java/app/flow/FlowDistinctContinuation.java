/*
 * Resume frame for FlowDistinctor.distinct, keeping a FlowTaker along with result and label.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowDistinctContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public FlowTaker taker;
    public final FlowDistinctor 		distinctor;

    public FlowDistinctContinuation(FlowDistinctor distinctor, Continuation completion) {
        super(completion);
        this.distinctor = distinctor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Label's sign bit signals a resume, so distinct continues from the saved step using this
        // frame.
        this.label |= Integer.MIN_VALUE;
        return this.distinctor.distinct(null, this);
    }
}
