/*
 * Where a bubble sits: standalone, or top, middle or bottom of a group.
 */
package messaging.model;

public enum BubbleGroupPosition {
    STANDALONE,
    GROUP_TOP,
    GROUP_MIDDLE,
    GROUP_BOTTOM;

    BubbleGroupPosition() {
    }
}
