/*
 * Resumes ConversationRepository.sendEvent after a pause, keeping only the awaited outcome and a
 * state word.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendEventContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public SendEventContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is set on top of any existing value, so 0 becomes Integer.MIN_VALUE.
        this.state |= Integer.MIN_VALUE;
        return this.owner.sendEvent(null, this);
    }
}
