/*
 * A store action carrying one proactive message id. Equality, hashing and toString all depend on
 * that id alone.
 */
package app.conversation4;

import static unnamed.CommonUtils.appendIntChar;

public final class ClearProactiveMessage extends StoreAction {

    /**
     * Any int is stored as given; no range check is made.
     */
    public final int proactiveMessageId;


    public ClearProactiveMessage(int proactiveMessageId) {
        this.proactiveMessageId = proactiveMessageId;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) return true;
        if(!(other instanceof ClearProactiveMessage)) return false;
        ClearProactiveMessage other1 = (ClearProactiveMessage) other;
        // Two instances holding the same id are equal, so they count as duplicates in sets and map
        // keys.
        if(proactiveMessageId != other1.proactiveMessageId) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(proactiveMessageId);
    }

    @Override
    public final String toString() {
        return appendIntChar(new StringBuilder("ClearProactiveMessage(proactiveMessageId="), proactiveMessageId, ')');
    }
}
