/*
 * Resume frame for ConversationRepository.createAndStoreConversation that keeps a value, a
 * conversation id and an ApiService across suspensions.
 */
package app.conversation2;

import upload.ApiService;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatSubscribeContinuation extends ContinuationImpl {
    public Object	result;
    public int	label;
    public Object value;
    public String conversationId;
    public ApiService api;
    public final ConversationRepository repository;

    public ChatSubscribeContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the resume in label's sign bit, then re-enters createAndStoreConversation with
        // this frame so it continues at the saved step.
        this.label |= Integer.MIN_VALUE;
        return repository.createAndStoreConversation(null, null, null, this);
    }
}
