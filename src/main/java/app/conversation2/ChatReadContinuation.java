/*
 * Resume frame for ConversationRepository.loadConversation that keeps the repository instance next
 * to result and label.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatReadContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public ConversationRepository self;
    public final ConversationRepository 	repository;

    public ChatReadContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Label's sign bit signals a resume, so loadConversation continues from the step that
        // label records.
        this.label |= Integer.MIN_VALUE;
        return repository.loadConversation(null, this);
    }
}
