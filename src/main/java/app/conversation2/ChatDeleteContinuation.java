/*
 * Resume frame for ConversationRepository.buildFileUploadRequest. Path, message, conversation,
 * attachments, conversation id, user and messages persist across its suspension points.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatDeleteContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public String path;
    public Object message;
    public Object conversation;
    public Object attachments;
    public String conversationId;
    public Object user;
    public Object messages;
    public final ConversationRepository repository;

    public ChatDeleteContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label tells buildFileUploadRequest, given this frame, that it is
        // resuming.
        this.label |= Integer.MIN_VALUE;
        return repository.buildFileUploadRequest(null, null, this);
    }
}
