/*
 * Two kinds of list divider: a new-messages marker or a timestamp.
 */
package messaging.model;

public enum DividerType {
    NewMessagesDivider,
    TimeStampDivider;

    DividerType() {
    }
}
