/*
 * Joins FlowProducer and FlowEmitter into one type that has both methods.
 */
package app.flow;

public interface FlowSink extends FlowProducer, FlowEmitter {}
