package messaging.model;

/**
 * Every list entry must supply a key through getKey().
 */
public abstract class MessageListItem {
    public abstract String getKey();
}
