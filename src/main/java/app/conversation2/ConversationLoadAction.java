/*
 * Suspend block that reads one conversation back from a ConversationStore's storage by id and
 * returns it as the block's result. create copies the block onto a new completion, and invoke runs
 * that copy at once.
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
import serial.ConversationStorage;
import zendesk.conversationkit.android.model.Conversation;

public final class ConversationLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConversationStore store;
    public final String conversationId;

    public ConversationLoadAction(ConversationStore store, String conversationId, Continuation completion) {
        super(2, completion);
        this.store = store;
        this.conversationId = conversationId;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ConversationLoadAction(store, conversationId, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a CoroutineScope and p2 a Continuation; otherwise the casts throw
        // ClassCastException.
        return ((ConversationLoadAction) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result is rethrown before storage is read.
        ResultKt.throwOnFailure(result);
        ConversationStorage storage = store.storage;
        // This is the fixed, fully qualified name of the imported Conversation class.
        String name = Conversation.class.getName();
        // The switch maps boxed primitive class names to their primitive types. The name equals
        // none of the four strings, so even a matching hash fails equals and breaks out.
        switch (name.hashCode()) {
            case -2056817302:
                if (name.equals("java.lang.Integer")) {
                    return (Conversation) (Object) storage.get(Integer.TYPE, conversationId);
                }
                break;
            case -527879800:
                if (name.equals("java.lang.Float")) {
                    return (Conversation) (Object) storage.get(Float.TYPE, conversationId);
                }
                break;
            case 344809556:
                if (name.equals("java.lang.Boolean")) {
                    return (Conversation) (Object) storage.get(Boolean.TYPE, conversationId);
                }
                break;
            case 398795216:
                if (name.equals("java.lang.Long")) {
                    return (Conversation) (Object) storage.get(Long.TYPE, conversationId);
                }
                break;
        }
        // Every path reaches this line; the lookup uses Conversation.class as the type and the
        // stored id as the key.
        return storage.get(Conversation.class, conversationId);
    }
}
