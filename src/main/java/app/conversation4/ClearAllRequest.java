package app.conversation4;

/**
 * No equals override, so compare by identity and use INSTANCE.
 */
public final class ClearAllRequest extends ConversationAction2 {

    public static final ClearAllRequest INSTANCE = new ClearAllRequest();
}
