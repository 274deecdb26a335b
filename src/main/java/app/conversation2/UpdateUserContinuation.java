/*
 * Resumes ConversationRepository.updateUser after it suspends. invokeSuspend saves the awaited
 * outcome and calls updateUser with a null argument and this object.
 */
package app.conversation2;

import app.conversation4.UpdateUser;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming updateUser; item keeps its UpdateUser across the pause.
 */
public final class UpdateUserContinuation extends ContinuationImpl {
    public UpdateUser item;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    /**
     * The base class keeps the caller's continuation and resumes it with the final result of
     * updateUser.
     */
    public UpdateUserContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.updateUser(null, this);
    }
}
