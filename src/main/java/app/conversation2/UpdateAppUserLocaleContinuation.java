package app.conversation2;

import continuation.Continuation2;
import coroutines.ContinuationCallback;

/**
 * Saved state for resuming updateAppUserLocale; it keeps only result and state.
 */
public final class UpdateAppUserLocaleContinuation extends ContinuationCallback {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public UpdateAppUserLocaleContinuation(ConversationRepository conversationRepository, Continuation2 continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with the sign bit makes state negative without clearing its lower bits.
        this.state |= Integer.MIN_VALUE;
        return this.owner.updateAppUserLocale(null, this);
    }
}
