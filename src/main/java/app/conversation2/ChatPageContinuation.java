package app.conversation2;

import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for repository.loadConversations. The self field survives each suspension.
 */
public final class ChatPageContinuation extends ContinuationCallback {
    public Object	result;
    public int			label;
    public ConversationRepository self;
    public final ConversationRepository 	repository;

    public ChatPageContinuation(ConversationRepository repository, Continuation2 completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // On resume, 0 is always passed as the numeric argument.
        return repository.loadConversations(0, this);
    }
}
