/*
 * Lets ConversationRepository.safeCreateConversation pause and continue. The base class calls
 * invokeSuspend with the outcome, which is saved in result before safeCreateConversation runs
 * again with this object.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming safeCreateConversation; only previous, result and state are kept.
 */
public final class CreateConversation2Continuation extends ContinuationImpl {
    public ConversationRepository previous;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public CreateConversation2Continuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // The return is either the method's finished value or the coroutine suspension marker if
        // it pauses again, and the base class passes it on to the caller.
        return this.owner.safeCreateConversation(null, this);
    }
}
