/*
 * Whether a message is laid out at normal width or full width.
 */
package messaging.model;

public enum MessageWidth {
    NORMAL,
    FULL_WIDTH;

    MessageWidth() {
    }
}
