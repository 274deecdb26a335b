/*
 * Resumes ConversationRepository.updateAppUserLocale after suspension, saving nothing but the
 * awaited outcome and the state word.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateAppUserLocaleContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public UpdateAppUserLocaleContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only bit 31 changes, so a state of 1 becomes -2147483647.
        this.state |= Integer.MIN_VALUE;
        return this.owner.updateAppUserLocale(null, this);
    }
}
