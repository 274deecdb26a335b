package app.conversation2;

import coroutine.Continuation2;
import suspending.ContinuationCallback;
import zendesk.conversationkit.android.model.Conversation;

/**
 * Resume frame for repository.sendMessage. The response, pending messages, user and conversation
 * fields survive each suspension.
 */
public final class ChatConversationUpdateContinuation extends ContinuationCallback {
    public Object	result;
    public int			label;
    public Object response;
    public Object pendingMessages;
    public Object user;
    public Object messages;
    public Conversation conversation;

    public final ConversationRepository repository;

    public ChatConversationUpdateContinuation(ConversationRepository repository, Continuation2 completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters sendMessage with this frame so it continues at the saved label.
        return repository.sendMessage(null, this);
    }
}
