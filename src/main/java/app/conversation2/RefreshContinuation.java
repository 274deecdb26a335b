package app.conversation2;

import continuation.Continuation2;
import coroutines.ContinuationCallback;

/**
 * Saved state for resuming refresh, which takes only this object.
 */
public final class RefreshContinuation extends ContinuationCallback {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public RefreshContinuation(ConversationRepository conversationRepository, Continuation2 continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit and keeps the rest of state.
        this.state |= Integer.MIN_VALUE;
        return this.owner.refresh(this);
    }
}
