package app.conversation2;

import coroutine.Continuation2;
import suspending.ContinuationCallback;

/**
 * Resume frame for repository.initialize. The self field survives each suspension.
 */
public final class ChatInitContinuation extends ContinuationCallback {
    public Object		result;
    public int			label;
    public ConversationRepository self;
    public final ConversationRepository 	repository;

    public ChatInitContinuation(ConversationRepository repository, Continuation2 completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters initialize with this frame so it continues at the saved label.
        return repository.initialize(this);
    }
}
