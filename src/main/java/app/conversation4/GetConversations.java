/*
 * A store action that asks for conversations starting at an integer offset. Equality, hash and
 * text form all come from that offset.
 */
package app.conversation4;

import static unnamed.CommonUtils.appendIntChar;

public final class GetConversations extends StoreAction {

    /**
     * No check is made, so zero and negative offsets are kept unchanged.
     */
    public final int offset;


    public GetConversations(int offset) {
        this.offset = offset;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) return true;
        if(!(other instanceof GetConversations)) return false;
        GetConversations other1 = (GetConversations) other;
        // Actions with the same offset are equal, so two requests for one page compare as
        // duplicates.
        if(offset != other1.offset) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(offset);
    }

    @Override
    public final String toString() {
        return appendIntChar(new StringBuilder("GetConversations(offset="), offset, ')');
    }
}
