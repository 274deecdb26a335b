/*
 * Continues ConversationRepository.revokeAccess once its awaited call completes. invokeSuspend
 * saves the outcome, flags state and calls revokeAccess with a null argument and this object.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming revokeAccess; error keeps a Throwable across the pause.
 */
public final class ToResultContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public Throwable error;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public ToResultContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Whatever revokeAccess returns, a final value or the coroutine suspension marker, goes
        // back to the base class.
        return this.owner.revokeAccess(null, this);
    }
}
