/*
 * Resume frame for ConversationRepository.login. Username, session, token, response and request
 * live here while login is suspended.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatMessageContinuation extends ContinuationImpl {
    public Object result;
    public int		label;
    public String username;
    public Object session;
    public Object token;
    public Object response;
    public Object request;

    public final ConversationRepository repository;

    public ChatMessageContinuation(ConversationRepository repository, Continuation completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting label's sign bit lets login, handed this frame, tell a resume from a new call.
        this.label |= Integer.MIN_VALUE;
        return repository.login(null, this);
    }
}
