/*
 * Continues ConversationRepository.createUser once the call it paused on completes. invokeSuspend
 * records the outcome in result and calls createUser again with this object as its only argument.
 */
package app.conversation2;

import app.conversation.kit.ConversationFailure;
import app.conversation.kit.ConversationKitSettings;
import app.model.KitConfig;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming createUser; first, handle and params keep settings and a failure across
 * the pause.
 */
public final class LoadUserIdContinuation extends ContinuationImpl {
    public ConversationKitSettings first;
    public KitConfig handle;
    public ConversationFailure params;
    public Object result;
    /**
     * Flag word for the resume: invokeSuspend ORs in the sign bit without touching the other bits,
     * so 1 becomes -2147483647.
     */
    public int state;
    public final ConversationRepository owner;

    public LoadUserIdContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.createUser(this);
    }
}
