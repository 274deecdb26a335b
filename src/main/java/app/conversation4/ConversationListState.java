package app.conversation4;

import java.util.List;

public abstract class ConversationListState {

    public final List conversations;
    public final List participants;


    /**
     * Stores both lists by reference without copying; the getters are left to subclasses.
     */
    public ConversationListState(List conversations, List participants) {
        this.conversations = conversations;
        this.participants = participants;
    }

    public abstract List getConversations();
    public abstract StoreState getStatus();
    public abstract List getParticipants();
}
