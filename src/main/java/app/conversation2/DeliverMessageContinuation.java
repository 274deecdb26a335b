/*
 * Holds the saved values of a suspended ConversationRepository.deliverMessage call. On resume,
 * invokeSuspend stores the result, sets the top bit of state while keeping its lower bits, and
 * re-enters deliverMessage with this object and a null first argument.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming deliverMessage, holding three Object fields plus key and name.
 */
public final class DeliverMessageContinuation extends ContinuationImpl {
    public Object first;
    public Object second;
    public Object third;
    public String key;
    public String name;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public DeliverMessageContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.deliverMessage(null, this);
    }
}
