package app.conversation2;

import app.conversation4.MessageReceived;
import coroutine.Continuation2;
import locks.MutexOwner;
import suspending.ContinuationCallback;
import zendesk.conversationkit.android.model.Conversation;

/**
 * Resume frame for repository.storeMessage. The mutex, conversation and event fields survive each
 * suspension.
 */
public final class ChatConversationContinuation extends ContinuationCallback {
    public Object	result;
    public int			 label;
    public ConversationRepository self;
    public MutexOwner 		mutex;
    public Conversation 	conversation;
    public MessageReceived  event;
    public Object message;
    public final ConversationRepository repository;

    public ChatConversationContinuation(ConversationRepository repository, Continuation2 completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters storeMessage with this frame so it continues at the saved label, where the
        // mutex may still be held.
        return repository.storeMessage(null, this);
    }
}
