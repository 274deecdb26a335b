/*
 * Resume frame for ConversationRepository.getProactiveMessageText, holding only the resumed result
 * and the label that says where that method continues.
 */
package app.conversation2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatConnectContinuation extends ContinuationImpl {
    public Object result;
    public int	label;
    public final ConversationRepository 	repository;

    public ChatConnectContinuation(ConversationRepository repository, Continuation cont) {
        super(cont);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit in label flags the re-entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return repository.getProactiveMessageText(null, this);
    }
}
