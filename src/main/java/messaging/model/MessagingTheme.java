/*
 * An immutable set of ten int colours for the messaging UI, compared by value: equals and hashCode
 * both use every field, and toString lists all ten in declaration order.
 */
package messaging.model;

import unnamed.CommonUtils;
import util.HashCodes;

public final class MessagingTheme {
    public final int primaryColor;
    public final int onPrimary;
    public final int messageColor;
    public final int onMessage;
    public final int actionColor;
    public final int disabledActionColor;
    public final int onActionColor;
    public final int notifyColor;
    public final int iconColor;
    public final int onBackgroundColor;

    /**
     * Arguments map to the fields by position, in declaration order; since all ten are int,
     * swapping two arguments still compiles and silently yields a different theme.
     */
    public MessagingTheme(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10) {
        this.primaryColor = i;
        this.onPrimary = i2;
        this.messageColor = i3;
        this.onMessage = i4;
        this.actionColor = i5;
        this.disabledActionColor = i6;
        this.onActionColor = i7;
        this.notifyColor = i8;
        this.iconColor = i9;
        this.onBackgroundColor = i10;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessagingTheme)) {
            return false;
        }
        MessagingTheme messagingTheme = (MessagingTheme) obj;
        // Fields are compared in declaration order, and the first mismatch returns false; a new
        // field needs a check here and a matching term in hashCode, or equal themes could hash
        // differently.
        if (this.primaryColor != messagingTheme.primaryColor) {
            return false;
        }
        if (this.onPrimary != messagingTheme.onPrimary) {
            return false;
        }
        if (this.messageColor != messagingTheme.messageColor) {
            return false;
        }
        if (this.onMessage != messagingTheme.onMessage) {
            return false;
        }
        if (this.actionColor != messagingTheme.actionColor) {
            return false;
        }
        if (this.disabledActionColor != messagingTheme.disabledActionColor) {
            return false;
        }
        if (this.onActionColor != messagingTheme.onActionColor) {
            return false;
        }
        if (this.notifyColor != messagingTheme.notifyColor) {
            return false;
        }
        if (this.iconColor != messagingTheme.iconColor) {
            return false;
        }
        return this.onBackgroundColor == messagingTheme.onBackgroundColor;
    }

    @Override
    public final int hashCode() {
        // The hash starts from primaryColor, whose Integer.hashCode is the value itself, so a
        // primaryColor of 2 gives a seed of 62; each of the next eight fields is folded in by
        // HashCodes.combine around the previous result, and onBackgroundColor's value is added
        // last.
        return Integer.hashCode(this.onBackgroundColor) + HashCodes.combine(this.iconColor, HashCodes.combine(this.notifyColor, HashCodes.combine(this.onActionColor, HashCodes.combine(this.disabledActionColor, HashCodes.combine(this.actionColor, HashCodes.combine(this.onMessage, HashCodes.combine(this.messageColor, HashCodes.combine(this.onPrimary, Integer.hashCode(this.primaryColor) * 31, 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sbStringBuilderAppend = new StringBuilder("MessagingTheme(primaryColor=").append(this.primaryColor).append(", onPrimary=").append(this.onPrimary).append(", messageColor=").append(this.messageColor).append(", onMessage=").append(this.onMessage).append(", actionColor=").append(this.actionColor).append(", disabledActionColor=").append(this.disabledActionColor).append(", onActionColor=").append(this.onActionColor).append(", notifyColor=").append(this.notifyColor).append(", iconColor=").append(this.iconColor).append(", onBackgroundColor=");
        // The last field and the closing parenthesis are passed to CommonUtils.appendIntChar to
        // finish the text.
        return CommonUtils.appendIntChar(sbStringBuilderAppend, this.onBackgroundColor, ')');
    }
}
