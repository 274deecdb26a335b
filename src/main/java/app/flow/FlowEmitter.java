/*
 * Callback taking one value plus the continuation of the suspended caller.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface FlowEmitter {
    public Object resume(Object value, Continuation cont);
}
