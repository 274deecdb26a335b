package app.conversation2;

import continuation.Continuation2;
import coroutines.ContinuationCallback;

/**
 * Saved state for resuming fetchConversation; id and first hold values across the pause.
 */
public final class FetchConversationContinuation extends ContinuationCallback {
    public ConversationRepository previous;
    public String id;
    public Object first;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public FetchConversationContinuation(ConversationRepository conversationRepository, Continuation2 continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Both arguments are null; only the fields here carry data.
        return this.owner.fetchConversation(null, null, this);
    }
}
