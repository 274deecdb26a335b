/*
 * Whether a message is inbound or outbound, with only these two values.
 */
package messaging.model;

public enum MessageDirection {
    INBOUND,
    OUTBOUND;

    MessageDirection() {
    }
}
