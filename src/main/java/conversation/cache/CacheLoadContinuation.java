/*
 * Resumes ConversationFieldRepository.fetchFields, which takes only this object, after its awaited
 * call completes, by storing the outcome and calling fetchFields again.
 */
package conversation.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheLoadContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConversationFieldRepository owner;

    public CacheLoadContinuation(ConversationFieldRepository conversationFieldRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationFieldRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // For example, state 2 becomes -2147483646 and the other bits stay as they were.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchFields(this);
    }
}
