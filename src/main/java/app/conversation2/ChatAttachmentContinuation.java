/*
 * Resume frame for ConversationRepository.createProactiveConversation. The public fields keep that
 * method's locals alive across suspensions, label records where to continue, and result receives
 * the value the awaited call produced.
 */
package app.conversation2;

import app.conversation4.ClientDtoFactory;
import upload.ApiService;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatAttachmentContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public String fileName;
    public String text;
    public String path;
    public String mimeType;
    public String conversationId;
    public Object attachment;
    public ApiService api;
    public String url;
    public ClientDtoFactory factory;
    public final ConversationRepository repository;

    public ChatAttachmentContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this call as a resume rather than a fresh entry.
        this.label |= Integer.MIN_VALUE;
        return repository.createProactiveConversation(null, this);
    }
}
