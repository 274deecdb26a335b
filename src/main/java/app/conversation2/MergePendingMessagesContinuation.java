/*
 * Lets ConversationRepository.mergePendingMessages suspend and pick up again. Previous and
 * conversation are slots for values needed after the pause, and invokeSuspend returns control by
 * calling mergePendingMessages with this object.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import zendesk.conversationkit.android.model.Conversation;

public final class MergePendingMessagesContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public Conversation conversation;
    /**
     * The outcome of the awaited call, which may be a failure rather than a value.
     */
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public MergePendingMessagesContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.mergePendingMessages(null, this);
    }
}
