/*
 * Resume frame for ConversationRepository.logout. The conversation id, path, ApiService, DTO
 * factory, file name, MIME type and repository instance persist here across suspensions.
 */
package app.conversation2;

import app.conversation4.ClientDtoFactory;
import upload.ApiService;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatUploadContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public String conversationId;
    public String path;
    public ApiService api;
    public ClientDtoFactory factory;
    public String fileName;
    public String mimeType;
    public ConversationRepository self;
    public final ConversationRepository repository;

    public ChatUploadContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting label's sign bit makes the re-entry into logout, with this frame, a resume at
        // the stored step.
        this.label |= Integer.MIN_VALUE;
        return repository.logout(this);
    }
}
