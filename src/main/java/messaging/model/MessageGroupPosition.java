/*
 * Where a message sits: standalone, or top, middle or bottom of a group.
 */
package messaging.model;

public enum MessageGroupPosition {
    STANDALONE,
    GROUP_TOP,
    GROUP_MIDDLE,
    GROUP_BOTTOM;

    MessageGroupPosition() {
    }
}
