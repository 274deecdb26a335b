/*
 * Keeps the paused progress of ConversationRepository.addConversation. When resumed, invokeSuspend
 * stores the outcome, flags state and calls addConversation again with this object, whose first
 * and conversation fields hold values for use after the pause.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import zendesk.conversationkit.android.model.Conversation;

public final class AddConversationContinuation extends ContinuationImpl {
    public Object first;
    public Conversation conversation;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public AddConversationContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets only the sign bit, so a state of 1 becomes -2147483647 and the low bits
        // still read 1.
        this.state |= Integer.MIN_VALUE;
        return this.owner.addConversation(null, this);
    }
}
