package app.conversation2;

import continuation.Continuation2;
import coroutines.ContinuationCallback;

/**
 * Saved state for resuming sendAttachments; only result and state carry over.
 */
public final class SendAttachmentsContinuation extends ContinuationCallback {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public SendAttachmentsContinuation(ConversationRepository conversationRepository, Continuation2 continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit set and other bits untouched, so 3 becomes -2147483645.
        this.state |= Integer.MIN_VALUE;
        return this.owner.sendAttachments(null, this);
    }
}
