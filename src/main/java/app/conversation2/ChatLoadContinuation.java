/*
 * Resume frame for ConversationRepository.getProactiveMessage, keeping the GetProactiveMessage
 * request alive while that method is suspended.
 */
package app.conversation2;

import app.conversation4.GetProactiveMessage;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatLoadContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public GetProactiveMessage	request;
    public final ConversationRepository repository;

    public ChatLoadContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // With the sign bit of label set, getProactiveMessage treats the call as a resume and
        // takes its state from this frame.
        this.label |= Integer.MIN_VALUE;
        return repository.getProactiveMessage(null, this);
    }
}
