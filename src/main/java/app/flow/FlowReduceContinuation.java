/*
 * Resume frame for FlowReducer.reduce, keeping the accumulator value and the emitter across
 * suspensions.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowReduceContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public Object accumulator;
    public FlowEmitter 		emitter;
    public final FlowReducer 		reducer;

    public FlowReduceContinuation(FlowReducer reducer, Continuation completion) {
        super(completion);
        this.reducer = reducer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit so that reduce, given this frame, continues at the saved step instead
        // of restarting.
        this.label |= Integer.MIN_VALUE;
        return this.reducer.reduce(null, this);
    }
}
