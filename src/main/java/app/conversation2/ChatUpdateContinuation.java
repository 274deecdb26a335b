package app.conversation2;

import app.conversation4.LoadMoreMessages;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume frame for repository.loadMoreMessages. The request, conversation and messages
 * fields survive each suspension.
 */
public final class ChatUpdateContinuation extends ContinuationImpl {
    public Object	result;
    public int		label;
    public LoadMoreMessages request;
    public ConversationRepository self;
    public Object conversation;
    public Object messages;
    public final ConversationRepository repository;

    public ChatUpdateContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters loadMoreMessages with this frame so it continues at the saved label.
        return repository.loadMoreMessages(null, this);
    }
}
