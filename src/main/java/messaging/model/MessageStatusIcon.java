/*
 * Status icon choices: none, a sending tail, a sent tail, or failed.
 */
package messaging.model;

public enum MessageStatusIcon {
    NO_ICON,
    TAIL_SENDING,
    TAIL_SENT,
    FAILED;

    MessageStatusIcon() {
    }
}
