/*
 * Resume frame for FlowTaker.take, carrying a value and the current taker between suspensions.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowTakeContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public Object value;
    public FlowTaker current;
    public final FlowTaker 		taker;

    public FlowTakeContinuation(FlowTaker taker, Continuation completion) {
        super(completion);
        this.taker = taker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Label's sign bit marks this call into take as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.taker.take(null, this);
    }
}
