package app.conversation2;

import continuation.Continuation2;
import coroutines.ContinuationCallback;

/**
 * Saved state for resuming sendEvent; only result and state carry across.
 */
public final class SendEventContinuation extends ContinuationCallback {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public SendEventContinuation(ConversationRepository conversationRepository, Continuation2 continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Top bit set, lower bits kept; repeating it changes nothing.
        this.state |= Integer.MIN_VALUE;
        return this.owner.sendEvent(null, this);
    }
}
