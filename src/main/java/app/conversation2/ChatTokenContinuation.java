/*
 * Resume frame for ConversationRepository.getConversation, keeping a token and a conversation id
 * alive while it is suspended.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatTokenContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public Object token;
    public String conversationId;
    public final ConversationRepository 	repository;

    public ChatTokenContinuation(ConversationRepository repository, Continuation cont) {
        super(cont);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Label's sign bit is set so that getConversation, handed this frame, resumes instead of
        // starting a new call.
        this.label |= Integer.MIN_VALUE;
        return repository.getConversation(null, this);
    }
}
