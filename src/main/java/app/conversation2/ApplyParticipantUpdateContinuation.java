/*
 * Carries ConversationRepository.applyParticipantUpdate across a suspension point. Previous,
 * handle, id and conversation are slots for the method's values, and invokeSuspend hands back the
 * awaited outcome by calling applyParticipantUpdate again with this object.
 */
package app.conversation2;

import app.model.EventData;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import zendesk.conversationkit.android.model.Conversation;

public final class ApplyParticipantUpdateContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public EventData handle;
    public String id;
    public Conversation conversation;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public ApplyParticipantUpdateContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit leaves the lower bits untouched, so a state of 2 becomes
        // -2147483646 and 2 can still be read from the low bits.
        this.state |= Integer.MIN_VALUE;
        return this.owner.applyParticipantUpdate(null, this);
    }
}
