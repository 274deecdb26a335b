/*
 * Resume frame for ConversationRepository.addPendingMessage. It carries the pending Message, a
 * retried flag, and the conversation, message, user and messages across suspensions.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import zendesk.conversationkit.android.model.Message;

public final class ChatMessageSendContinuation extends ContinuationImpl {
    public Object		result;
    public int			label;
    public Message        pending;
    public boolean		retried;
    public Object conversation;
    public Object message;
    public Object user;
    public Object messages;

    public final ConversationRepository 	repository;

    public ChatMessageSendContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Label's sign bit is set first, so addPendingMessage resumes at the stored step using
        // these fields.
        return repository.addPendingMessage(null, this);
    }
}
