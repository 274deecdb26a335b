/*
 * Carries ConversationFieldValidator.validateFields across a pause, with previous and a Map as
 * slots for its values. invokeSuspend resumes it by calling validateFields with a null argument
 * and this object.
 */
package conversation.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.Map;

public final class CacheStoreContinuation extends ContinuationImpl {
    public ConversationFieldValidator previous;
    public Map map;
    /**
     * The outcome of the awaited call, which may be a failure.
     */
    public Object result;
    public int state;
    public final ConversationFieldValidator owner;

    public CacheStoreContinuation(ConversationFieldValidator conversationFieldValidator, Continuation continuation) {
        super(continuation);
        this.owner = conversationFieldValidator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.validateFields(null, this);
    }
}
