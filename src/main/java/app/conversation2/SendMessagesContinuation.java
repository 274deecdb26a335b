/*
 * Brings ConversationRepository.saveConversationFields back after it suspends. The base class
 * calls invokeSuspend with the outcome, which stores it and calls saveConversationFields again
 * with this object.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming saveConversationFields; no inputs besides result and state are kept.
 */
public final class SendMessagesContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    /**
     * The repository whose saveConversationFields is called again, fixed at construction.
     */
    public final ConversationRepository owner;

    public SendMessagesContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.saveConversationFields(null, this);
    }
}
