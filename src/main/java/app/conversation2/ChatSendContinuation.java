/*
 * Holds every local that createAndStoreConversation needs after a suspension, so the call can be
 * re-entered with this one object. result takes the awaited value and label holds the resume
 * point.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume frame for repository.createAndStoreConversation. The authorType and conversation parts survive
 * between suspension points.
 */
public final class ChatSendContinuation extends ContinuationImpl {
    public Object	result;
    public int		label;
    /**
     * authorType is typed as a raw Enum, so any enum constant fits here.
     */
    public Enum 		authorType;
    public Object conversation;
    public Object settings;
    public Object user;
    public Object messages;
    public Object attachments;
    public String conversationId;
    public final ConversationRepository repository;

    public ChatSendContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Sets label's sign bit, then re-enters createAndStoreConversation with this frame.
        return repository.createAndStoreConversation(null, null, null, this);
    }
}
