/*
 * Suspend block that writes one Conversation into a ConversationStore's storage and returns Unit.
 * create copies the block, with the same store and conversation, onto a new completion, and invoke
 * runs that copy immediately.
 */
package app.conversation2;

import app.conversation.ConversationStore;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import zendesk.conversationkit.android.model.Conversation;

public final class ConversationSaveAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConversationStore store;
    /**
     * This conversation is fixed at construction, so every run of any copy saves the same object.
     */
    public final Conversation conversation;

    public ConversationSaveAction(ConversationStore store, Conversation conversation, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.conversation = conversation;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ConversationSaveAction(store, conversation, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The casts throw ClassCastException unless p1 is a CoroutineScope and p2 a Continuation.
        return ((ConversationSaveAction) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed Result before anything is written.
        ResultKt.throwOnFailure(result);
        Conversation value = this.conversation;
        // Stored under its id with Conversation.class as the type. A null conversation throws
        // here.
        this.store.storage.put(value.getId(), value, Conversation.class);
        // Nothing here suspends, so the block completes on its first run.
        return Unit.INSTANCE;
    }
}
