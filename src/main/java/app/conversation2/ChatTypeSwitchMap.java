package app.conversation2;

import app.model.AuthorType;

/**
 * Maps AuthorType ordinals to case numbers. A 0 entry means that constant has no case.
 */
public abstract class ChatTypeSwitchMap {
    public static final int[] $SwitchMap$authors$AuthorType;

    static {
        // Sized from values(), so any ordinal present at runtime is a valid index.
        int[] iArr = new int[AuthorType.values().length];
        try {
            iArr[AuthorType.USER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime, leave unmapped
        }
        try {
            iArr[AuthorType.BUSINESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime, leave unmapped
        }
        $SwitchMap$authors$AuthorType = iArr;
    }
}
