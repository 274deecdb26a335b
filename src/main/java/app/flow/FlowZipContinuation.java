/*
 * Resume frame for FlowZipper.zip, keeping the emitter and the other zipper across suspensions.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowZipContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public FlowEmitter 		emitter;
    public FlowZipper other;
    public final FlowZipper 		zipper;

    public FlowZipContinuation(FlowZipper zipper, Continuation completion) {
        super(completion);
        this.zipper = zipper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets label's sign bit so that zip, given this frame, continues at its saved step.
        this.label |= Integer.MIN_VALUE;
        return this.zipper.zip(null, this);
    }
}
