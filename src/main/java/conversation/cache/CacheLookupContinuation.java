/*
 * Lets FieldValidationDispatcher.validate suspend and continue, keeping first, a Map and a List
 * across the pause. invokeSuspend calls validate again with the stored outcome.
 */
package conversation.cache;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.List;
import java.util.Map;

public final class CacheLookupContinuation extends ContinuationImpl {
    public Object first;
    public Map map;
    public List list;
    public Object result;
    public int state;
    public final FieldValidationDispatcher owner;

    public CacheLookupContinuation(FieldValidationDispatcher dispatcher, Continuation continuation) {
        super(continuation);
        this.owner = dispatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Returns the result of validate, or the coroutine suspension marker, for the base class
        // to forward.
        return this.owner.validate(null, this);
    }
}
