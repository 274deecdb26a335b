/*
 * Resume frame for ConversationRepository.sendMessage, keeping the response, pending messages,
 * user, messages and conversation between suspension points.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import zendesk.conversationkit.android.model.Conversation;

public final class ChatConversationUpdateContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public Object response;
    public Object pendingMessages;
    public Object user;
    public Object messages;
    public Conversation conversation;

    public final ConversationRepository repository;

    public ChatConversationUpdateContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Label's sign bit is set so that sendMessage, handed this same frame, resumes at the
        // saved step instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return repository.sendMessage(null, this);
    }
}
