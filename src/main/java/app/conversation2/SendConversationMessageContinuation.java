/*
 * Lets ConversationRepository.findConversation suspend and continue, with previous holding a
 * repository reference next to the saved request. invokeSuspend brings back the awaited outcome by
 * calling findConversation with a null argument and this object.
 */
package app.conversation2;

import app.conversation4.GetConversation;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming findConversation; request keeps the GetConversation across the
 * pause.
 */
public final class SendConversationMessageContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public GetConversation request;
    /**
     * The outcome of the awaited call, either a value or a failure.
     */
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public SendConversationMessageContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.findConversation(null, this);
    }
}
