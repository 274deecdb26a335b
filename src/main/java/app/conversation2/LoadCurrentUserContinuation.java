/*
 * Resumes ConversationRepository.loadCurrentUser, which takes only this object, once the call it
 * awaited completes. Nothing but the outcome and state is saved.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadCurrentUserContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public LoadCurrentUserContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // For example, state 3 becomes -2147483645, and the low bits still read 3.
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadCurrentUser(this);
    }
}
