/*
 * Resume frame for MutableStateFlow.collect. The flow, emitter, action result, Job and last value
 * are saved here while collect is suspended.
 */
package app.flow;

import kotlinx.coroutines.Job;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateResumeContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public MutableStateFlow  		flow;
    public FlowEmitter  		emitter;
    public ActionResult			action;
    public Job 				job;
    public Object value;
    public final MutableStateFlow  		owner;

    public StateResumeContinuation(MutableStateFlow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells the suspend function that it is being resumed
        this.label |= Integer.MIN_VALUE;
        // Re-enters collect on the owning flow with this frame, so collect resumes from the step
        // recorded in label.
        return owner.collect(null, this);
    }
}
