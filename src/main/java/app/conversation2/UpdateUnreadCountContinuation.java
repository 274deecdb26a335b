/*
 * Feeds the awaited outcome back into ConversationRepository.removeProactiveMessage. invokeSuspend
 * stores it, sets the sign bit of state and calls removeProactiveMessage again with a null
 * argument and this object.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming removeProactiveMessage; only result and state carry over.
 */
public final class UpdateUnreadCountContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public UpdateUnreadCountContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Returns the value of the method, or the coroutine suspension marker, to the base class.
        return this.owner.removeProactiveMessage(null, this);
    }
}
