package app.conversation2;

import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for repository.fetchConversationsPage. It keeps no locals beyond result and label.
 */
public final class ChatSyncContinuation extends ContinuationCallback {
    public Object result;
    public int	label;
    public final ConversationRepository repository;

    public ChatSyncContinuation(ConversationRepository repository, Continuation2 completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // On resume, 0 is always passed as the page argument.
        return repository.fetchConversationsPage(0, this);
    }
}
