/*
 * Resume frame for FlowChannel.send, carrying a FlowCallback across the suspension.
 */
package app.flow;

import channels.FlowCallback;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowEmitContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public FlowCallback 	callback;
    public final FlowChannel 		channel;

    public FlowEmitContinuation(FlowChannel channel, Continuation completion) {
        super(completion);
        this.channel = channel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the resume in label's sign bit and re-enters send with this frame, which picks up
        // at the stored step.
        this.label |= Integer.MIN_VALUE;
        return channel.send(null, this);
    }
}
