/*
 * Resumes ConversationRepository.clearProactiveMessages after a pause by sending the awaited
 * outcome back into that method through invokeSuspend.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming clearProactiveMessages; only result and state carry over.
 */
public final class ClearConversationsContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    /**
     * The caller's continuation becomes the completion that the base class resumes once
     * clearProactiveMessages finishes, and its context is reused.
     */
    public ClearConversationsContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.clearProactiveMessages(null, this);
    }
}
