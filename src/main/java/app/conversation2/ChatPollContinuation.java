package app.conversation2;

import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for repository.loadCurrentUser. It keeps no locals beyond result and label.
 */
public final class ChatPollContinuation extends ContinuationCallback {
    public Object result;
    public int	label;
    public final ConversationRepository repository;

    public ChatPollContinuation(ConversationRepository repository, Continuation2 continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters loadCurrentUser with this frame so it continues at the saved label.
        return repository.loadCurrentUser(this);
    }
}
