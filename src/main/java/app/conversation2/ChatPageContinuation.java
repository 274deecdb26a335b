/*
 * Resume frame for ConversationRepository.loadConversations, keeping the repository instance with
 * result and label.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatPageContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public ConversationRepository self;
    public final ConversationRepository 	repository;

    public ChatPageContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters loadConversations with this frame once label's sign bit marks the call as a
        // resume.
        return repository.loadConversations(0, this);
    }
}
