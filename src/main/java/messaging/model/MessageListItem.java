package messaging.model;

/**
 * Every list entry must supply a key through getKey().
 */
public abstract class MessageListItem {
    public abstract String getKey();

    /** The line under a message: its text (sending, sent, its time...), the status icon, and whether it ends its side's run. */
    public static final class Label {
        public final String text;
        public final MessageStatusIcon statusIcon;
        public final boolean isLastMessageFromSource;

        public Label(String text, MessageStatusIcon statusIcon, boolean isLastMessageFromSource) {
            this.text = text;
            this.statusIcon = statusIcon;
            this.isLastMessageFromSource = isLastMessageFromSource;
        }
    }
}
