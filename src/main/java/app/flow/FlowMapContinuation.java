/*
 * Resume frame for FlowMapper.map, keeping the emitter, a FlowSlot and the current mapper across
 * suspensions.
 */
package app.flow;

import flows.FlowSlot;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowMapContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public FlowEmitter 		emitter;
    public FlowSlot 		slot;
    public FlowMapper current;
    public final FlowMapper 		mapper;

    public FlowMapContinuation(FlowMapper mapper, Continuation completion) {
        super(completion);
        this.mapper = mapper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets label's sign bit so that map, handed this frame, resumes at the stored step.
        this.label |= Integer.MIN_VALUE;
        return this.mapper.map(null, this);
    }
}
