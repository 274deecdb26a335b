package app.flow;

import coroutine.Continuation2;

public interface FlowExecutor {
	/**
	 * Suspendable run against emitter. If the call suspends, cont receives the outcome.
	 */
	public Object execute(FlowEmitter emitter, Continuation2 cont);
}
