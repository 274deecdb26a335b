/*
 * Resume frame for ConversationRepository.refreshUser, keeping the repository instance together
 * with result and label.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatLogoutContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public ConversationRepository self;
    public final ConversationRepository repository;

    public ChatLogoutContinuation(ConversationRepository repository, Continuation cont) {
        super(cont);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit in label marks this entry into refreshUser as a resume.
        this.label |= Integer.MIN_VALUE;
        return repository.refreshUser(this);
    }
}
