/*
 * Resume frame for FlowSubscriber.subscribe, keeping a FlowSlot and the current subscriber alive
 * between suspensions.
 */
package app.flow;

import flows.FlowSlot;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowSubscribeContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public FlowSlot 		slot;
    public FlowSubscriber 	current;
    public final FlowSubscriber 	subscriber;
    public FlowSubscribeContinuation(FlowSubscriber subscriber, Continuation completion) {
        super(completion);
        this.subscriber = subscriber;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks a resume; subscribe takes only this frame and continues from
        // its stored step.
        this.label |= Integer.MIN_VALUE;
        return this.subscriber.subscribe(this);
    }
}
