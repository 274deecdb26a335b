/*
 * Resume frame for ConversationRepository.fetchConversationsPage, holding only result and label.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatSyncContinuation extends ContinuationImpl {
    public Object result;
    public int	label;
    public final ConversationRepository repository;

    public ChatSyncContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks a resume; fetchConversationsPage gets this frame and
        // continues from the step that label stores.
        this.label |= Integer.MIN_VALUE;
        return repository.fetchConversationsPage(0, this);
    }
}
