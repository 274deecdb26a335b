/*
 * Lets ConversationRepository.updatePushToken suspend and resume, keeping previous, id, an
 * ApiService in field and name across the pause. invokeSuspend calls updatePushToken again with
 * this object.
 */
package app.conversation2;

import upload.ApiService;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdatePushTokenContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public String id;
    public ApiService field;
    public String name;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public UpdatePushTokenContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stored before the call below, so it is already set when updatePushToken runs again.
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.updatePushToken(null, this);
    }
}
