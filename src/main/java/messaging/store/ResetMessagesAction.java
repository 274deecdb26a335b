/*
 * A coroutine body that clears MessageRepository's messages property by setting it to null and
 * returns Unit without suspending; ReadMessagesAction then yields null until WriteMessagesAction
 * stores a map.
 */
package messaging.store;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResetMessagesAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final MessageRepository owner;

    public ResetMessagesAction(MessageRepository messageRepository, kotlin.coroutines.Continuation continuation2) {
        super(2, continuation2);
        this.owner = messageRepository;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation2) {
        return new ResetMessagesAction(this.owner, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance through create; the first argument must be a
        // CoroutineScope or the cast throws.
        return ((ResetMessagesAction) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumption value carries a failure, before anything is cleared.
        kotlin.ResultKt.throwOnFailure(obj);
        MessageRepository messageRepository = this.owner;
        kotlin.reflect.KProperty[] kPropertyArr = MessageRepository.properties;
        messageRepository.getClass();
        // Index 0 selects the messages descriptor, the same one the read and write actions use.
        messageRepository.messages.setValue(messageRepository, MessageRepository.properties[0], null);
        return Unit.INSTANCE;
    }
}
