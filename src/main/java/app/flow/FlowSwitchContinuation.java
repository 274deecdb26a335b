/*
 * Resume frame for FlowSwitcher.switchTo, keeping a value and the current switcher across
 * suspensions.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowSwitchContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public Object value;
    public FlowSwitcher current;
    public final FlowSwitcher 		switcher;

    public FlowSwitchContinuation(FlowSwitcher switcher, Continuation completion) {
        super(completion);
        this.switcher = switcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the resume in label's sign bit, then re-enters switchTo with this frame.
        this.label |= Integer.MIN_VALUE;
        return this.switcher.switchTo(null, this);
    }
}
