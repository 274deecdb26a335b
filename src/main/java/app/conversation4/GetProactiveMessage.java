/*
 * A store action that names one proactive message by id. Two actions with the same id are equal
 * and hash alike.
 */
package app.conversation4;

import static unnamed.CommonUtils.appendIntChar;

public final class GetProactiveMessage extends StoreAction {

    /**
     * Stored without validation; zero or negative ids are kept as given.
     */
    public final int proactiveMessageId;


    public GetProactiveMessage(int proactiveMessageId) {
        this.proactiveMessageId = proactiveMessageId;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) return true;
        if(!(other instanceof GetProactiveMessage)) return false;
        GetProactiveMessage other1 = (GetProactiveMessage) other;
        // The id is the only field compared, so no other state affects equality.
        if(proactiveMessageId != other1.proactiveMessageId) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(proactiveMessageId);
    }

    @Override
    public final String toString() {
        return appendIntChar(new StringBuilder("GetProactiveMessage(proactiveMessageId="), proactiveMessageId, ')');
    }
}
