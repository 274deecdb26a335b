/*
 * Lets ConversationRepository.dismissConversation resume after suspending, keeping id across the
 * pause and passing the awaited outcome back through invokeSuspend.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DismissConversationContinuation extends ContinuationImpl {
    public String id;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    /**
     * The base class keeps the caller's continuation as the completion to resume when
     * dismissConversation completes.
     */
    public DismissConversationContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.dismissConversation(null, this);
    }
}
