/*
 * Keeps the progress of ConversationRepository.storeConversation across a pause, with previous and
 * conversation as slots for values used afterwards. invokeSuspend resumes it by calling
 * storeConversation with this object.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import zendesk.conversationkit.android.model.Conversation;

public final class StoreConversationContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public Conversation conversation;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    /**
     * The caller's continuation becomes the completion, so the final result of storeConversation
     * reaches the caller through it.
     */
    public StoreConversationContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.storeConversation(null, this);
    }
}
