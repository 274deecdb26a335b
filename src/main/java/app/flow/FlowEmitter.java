package app.flow;

import coroutine.Continuation2;

public interface FlowEmitter {
    /**
     * Suspendable emit of one value. If the call suspends, cont resumes the caller.
     */
    public Object resume(Object value, Continuation2 cont);
}
