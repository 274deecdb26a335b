/*
 * Carries ConversationRepository.updateConversation across a pause. First, second, request, key
 * and name are slots for its values, and invokeSuspend calls updateConversation again with the
 * outcome stored in result.
 */
package app.conversation2;

import app.conversation4.ClientDtoFactory;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateConversationContinuation extends ContinuationImpl {
    public Object first;
    public Object second;
    public ClientDtoFactory request;
    public String key;
    public String name;
    /**
     * This may hold a failure instead of a value from the awaited call.
     */
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public UpdateConversationContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.updateConversation(null, this);
    }
}
