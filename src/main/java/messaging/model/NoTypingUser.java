package messaging.model;

import jwt.MessageLogTypingDisplayData;

public final class NoTypingUser extends MessageLogTypingDisplayData {

    /**
     * A single shared instance; the class declares nothing beyond MessageLogTypingDisplayData.
     */
    public static final NoTypingUser DEFAULT = new NoTypingUser();
}
