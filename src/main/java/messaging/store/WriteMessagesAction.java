/*
 * A coroutine body that stores a map, captured when the action is built, into MessageRepository's
 * delegated messages property and returns Unit without suspending; ReadMessagesAction then returns
 * that map.
 */
package messaging.store;

import kotlinx.coroutines.CoroutineScope;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WriteMessagesAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final Map messages;
    public final MessageRepository owner;

    public WriteMessagesAction(MessageRepository messageRepository, Map map, kotlin.coroutines.Continuation continuation2) {
        super(2, continuation2);
        this.owner = messageRepository;
        this.messages = map;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation2) {
        // The captured map reference passes into each new instance, so every run stores that same
        // map.
        return new WriteMessagesAction(this.owner, this.messages, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws; the work runs on the
        // fresh instance.
        return ((WriteMessagesAction) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumption value carries a failure, so nothing is stored in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        MessageRepository messageRepository = this.owner;
        kotlin.reflect.KProperty[] kPropertyArr = MessageRepository.properties;
        messageRepository.getClass();
        // Index 0 selects the messages descriptor, the same one ReadMessagesAction and
        // ResetMessagesAction use.
        messageRepository.messages.setValue(messageRepository, MessageRepository.properties[0], this.messages);
        return Unit.INSTANCE;
    }
}
