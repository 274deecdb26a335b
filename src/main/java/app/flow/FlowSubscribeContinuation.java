package app.flow;

import flows.FlowSlot;
import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for subscriber.subscribe. The slot and current fields survive each suspension.
 */
public final class FlowSubscribeContinuation extends ContinuationCallback {
    public Object	result;
    public int			label;
    public FlowSlot 		slot;
    public FlowSubscriber 	current;
    public final FlowSubscriber 	subscriber;
    public FlowSubscribeContinuation(FlowSubscriber subscriber, Continuation2 completion) {
        super(completion);
        this.subscriber = subscriber;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters subscribe with this frame so it continues at the saved label.
        return this.subscriber.subscribe(this);
    }
}
