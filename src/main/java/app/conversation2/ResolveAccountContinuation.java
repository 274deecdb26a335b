package app.conversation2;

import continuation.Continuation2;
import coroutines.ContinuationCallback;

/**
 * Saved state for resuming resolveAccount, which takes no argument besides this object.
 */
public final class ResolveAccountContinuation extends ContinuationCallback {
    public ConversationRepository previous;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public ResolveAccountContinuation(ConversationRepository conversationRepository, Continuation2 continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit and leaves the rest of state as is.
        this.state |= Integer.MIN_VALUE;
        return this.owner.resolveAccount(this);
    }
}
