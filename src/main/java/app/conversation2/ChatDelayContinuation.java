package app.conversation2;

import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for repository.loadMessages. It keeps no locals beyond result and label.
 */
public final class ChatDelayContinuation extends ContinuationCallback {
    public Object result;
    public int	label;
    public final ConversationRepository repository;

    public ChatDelayContinuation(ConversationRepository repository, Continuation2 completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // On resume, 0.0 is always passed as the numeric argument.
        return repository.loadMessages(null, 0.0d, this);
    }
}
