package app.conversation2;

import app.conversation4.LoadMoreMessages;
import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for repository.syncConversationMessages. The request, conversation and messages
 * fields survive each suspension.
 */
public final class ChatUpdateContinuation extends ContinuationCallback {
    public Object	result;
    public int		label;
    public LoadMoreMessages request;
    public ConversationRepository self;
    public Object conversation;
    public Object messages;
    public final ConversationRepository repository;

    public ChatUpdateContinuation(ConversationRepository repository, Continuation2 completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters syncConversationMessages with this frame so it continues at the saved label.
        return repository.syncConversationMessages(null, this);
    }
}
