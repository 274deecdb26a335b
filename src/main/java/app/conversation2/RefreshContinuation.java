/*
 * Resumes ConversationRepository.refresh, which takes only this object, by storing the awaited
 * outcome and calling refresh again from invokeSuspend.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    /**
     * Passes the caller's continuation to the base class, which resumes it with the final result
     * of refresh.
     */
    public RefreshContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.refresh(this);
    }
}
