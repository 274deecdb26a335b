/*
 * Resume frame for FlowBuffer.flush. Result and label are its only state, and re-entering flush
 * with this frame discards flush's return value in favour of the suspension marker.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowBufferContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public final FlowBuffer 		buffer;

    public FlowBufferContinuation(FlowBuffer buffer, Continuation completion) {
        super(completion);
        this.buffer = buffer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label flags the re-entry as a resume.
        this.label |= Integer.MIN_VALUE;
        // flush never completes normally, so this always reports suspension
        this.buffer.flush(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
