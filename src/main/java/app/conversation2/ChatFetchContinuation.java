/*
 * Resume frame for ConversationRepository.fetchConversation, keeping one intermediate value plus
 * the result and label.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatFetchContinuation extends ContinuationImpl {
    public Object result;
    public int	 label;
    public Object value;
    public final ConversationRepository repository;

    public ChatFetchContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The cast gives the null argument the String type, which fixes which fetchConversation
        // signature is called.
        return repository.fetchConversation((String) null, this);
    }
}
