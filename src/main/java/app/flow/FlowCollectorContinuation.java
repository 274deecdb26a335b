/*
 * Resume frame for the static Pipelines.collectFrom. It has no owner and holds only the emitter,
 * target, source and a flag that collectFrom needs after suspending.
 */
package app.flow;

import channels.FlowSource;
import channels.FlowTarget;
import kotlin.coroutines.Continuation;
import pipeline.Pipelines;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectorContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public FlowEmitter 		emitter;
    public FlowTarget 		target;
    public FlowSource 		source;
    public boolean			flag;

    public FlowCollectorContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks this call into collectFrom as a resume.
        this.label |= Integer.MIN_VALUE;
        return Pipelines.collectFrom(null, null, false, this);
    }
}
