/*
 * Resume frame for ConversationRepository.loadCurrentUser, with only result and label as state.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatPollContinuation extends ContinuationImpl {
    public Object result;
    public int	label;
    public final ConversationRepository repository;

    public ChatPollContinuation(ConversationRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resume with label's sign bit before re-entering loadCurrentUser with
        // this frame.
        this.label |= Integer.MIN_VALUE;
        return repository.loadCurrentUser(this);
    }
}
