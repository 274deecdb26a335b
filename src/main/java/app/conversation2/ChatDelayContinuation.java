/*
 * Resume frame for ConversationRepository.loadMessages, with no saved locals beyond the result and
 * label.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatDelayContinuation extends ContinuationImpl {
    public Object result;
    public int	label;
    public final ConversationRepository repository;

    public ChatDelayContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters loadMessages with this frame after flagging the resume in label's sign bit.
        return repository.loadMessages(null, 0.0d, this);
    }
}
