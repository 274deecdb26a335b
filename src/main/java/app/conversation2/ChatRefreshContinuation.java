/*
 * Resume frame for ConversationRepository.buildSendMessageRequest. The DTO factory, text,
 * conversation id, user id and action stay here while that method waits.
 */
package app.conversation2;

import app.conversation4.ClientDtoFactory;
import app.conversation4.ConversationAction;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatRefreshContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public ClientDtoFactory factory;
    public String text;
    public String conversationId;
    public String userId;
    public ConversationAction action;
    public final ConversationRepository repository;

    public ChatRefreshContinuation(ConversationRepository repository, Continuation cont) {
        super(cont);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit lets buildSendMessageRequest, given this frame, continue at its
        // saved step.
        this.label |= Integer.MIN_VALUE;
        return repository.buildSendMessageRequest(null, this);
    }
}
