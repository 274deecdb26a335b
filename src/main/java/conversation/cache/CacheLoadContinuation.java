package conversation.cache;

import continuation.Continuation2;
import coroutines.ContinuationCallback;

/**
 * Saved state for resuming fetchFields; only result and state carry over.
 */
public final class CacheLoadContinuation extends ContinuationCallback {
    public Object result;
    public int state;
    public final ConversationFieldRepository owner;

    public CacheLoadContinuation(ConversationFieldRepository conversationFieldRepository, Continuation2 continuation) {
        super(continuation);
        this.owner = conversationFieldRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit, so 1 becomes -2147483647.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchFields(this);
    }
}
