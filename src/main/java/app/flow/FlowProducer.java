/*
 * Subtype of FlowExecutor that adds no methods of its own.
 */
package app.flow;

public interface FlowProducer extends FlowExecutor {}
