/*
 * Keeps the values of ConversationRepository.fetchConversation (previous, id, first) across a
 * pause. invokeSuspend saves the outcome and calls fetchConversation again with both regular
 * arguments null and this object last.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchConversationContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public String id;
    public Object first;
    public Object result;
    public int state;
    /**
     * The repository whose fetchConversation is called again, fixed at construction.
     */
    public final ConversationRepository owner;

    public FetchConversationContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchConversation(null, null, this);
    }
}
