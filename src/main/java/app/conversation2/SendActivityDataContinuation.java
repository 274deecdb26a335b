/*
 * Saves the values of ConversationRepository.sendActivityData across a pause: the
 * SendConversationActivity in params, a ClientDtoFactory in request, and several strings.
 * invokeSuspend stores the outcome and calls sendActivityData again with a null argument and this
 * object.
 */
package app.conversation2;

import app.conversation4.SendConversationActivity;
import app.conversation4.ClientDtoFactory;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendActivityDataContinuation extends ContinuationImpl {
    public ConversationRepository previous;
    public SendConversationActivity params;
    public String conversationId;
    public String title;
    public ClientDtoFactory request;
    public String token;
    public String text;
    public Object result;
    public int state;
    public final ConversationRepository owner;

    public SendActivityDataContinuation(ConversationRepository conversationRepository, Continuation continuation) {
        super(continuation);
        this.owner = conversationRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // The returned value is either the result of sendActivityData or the coroutine suspension
        // marker, which the base class passes up.
        return this.owner.sendActivityData(null, this);
    }
}
