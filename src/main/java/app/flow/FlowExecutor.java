/*
 * Single suspend-style method that receives a FlowEmitter and the caller's continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface FlowExecutor {
	public Object execute(FlowEmitter emitter, Continuation cont);
}
