/*
 * Resume frame for ConversationRepository.storeMessage. Its fields carry the repository, mutex,
 * conversation, received-message event and message across suspensions so the method can pick up
 * where it stopped.
 */
package app.conversation2;

import app.conversation4.MessageReceived;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.sync.Mutex;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import zendesk.conversationkit.android.model.Conversation;

public final class ChatConversationContinuation extends ContinuationImpl {
    public Object	result;
    public int			 label;
    public ConversationRepository self;
    public Mutex 		mutex;
    public Conversation 	conversation;
    public MessageReceived  event;
    public Object message;
    public final ConversationRepository repository;

    public ChatConversationContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the re-entry as a resume by setting label's sign bit before calling storeMessage
        // with this frame.
        this.label |= Integer.MIN_VALUE;
        return repository.storeMessage(null, this);
    }
}
