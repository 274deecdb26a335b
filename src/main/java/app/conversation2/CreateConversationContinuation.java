/*
 * Saves the progress of ConversationRepository.createConversation across a pause. FirstRepo,
 * secondRepo and id are slots for values kept between steps, and invokeSuspend calls
 * createConversation again with the delivered outcome.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CreateConversationContinuation extends ContinuationImpl {
    public ConversationRepository firstRepo;
    public ConversationRepository secondRepo;
    public String id;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public CreateConversationContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the top bit is set, so a state of 0 becomes Integer.MIN_VALUE.
        this.state |= Integer.MIN_VALUE;
        return this.owner.createConversation(null, this);
    }
}
