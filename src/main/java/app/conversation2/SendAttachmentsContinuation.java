/*
 * Sends the outcome of whatever ConversationRepository.removeConversationFields awaited back into
 * that method. invokeSuspend saves it in result, flags state and calls removeConversationFields
 * again.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming removeConversationFields; only result and state carry over.
 */
public final class SendAttachmentsContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    /**
     * The base class resumes the caller's continuation with the final result once
     * removeConversationFields completes.
     */
    public SendAttachmentsContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.removeConversationFields(null, this);
    }
}
