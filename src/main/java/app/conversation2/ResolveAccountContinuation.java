/*
 * Holds a repository reference in previous alongside the outcome, so
 * ConversationRepository.loadCurrentUser can pick up where it paused. invokeSuspend calls it again
 * with this object.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming loadCurrentUser, which takes no argument besides this object.
 */
public final class ResolveAccountContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public ResolveAccountContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // A state of 1 becomes -2147483647 here, and the lower 31 bits are left as they were.
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadCurrentUser(this);
    }
}
