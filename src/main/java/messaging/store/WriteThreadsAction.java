/*
 * A coroutine body that stores a list, captured when the action is built, into MessageRepository's
 * delegated threads property and returns Unit without suspending; ReadThreadsAction then returns
 * that list.
 */
package messaging.store;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WriteThreadsAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final MessageRepository owner;
    public final List threads;

    public WriteThreadsAction(MessageRepository messageRepository, List list, kotlin.coroutines.Continuation continuation2) {
        super(2, continuation2);
        this.owner = messageRepository;
        this.threads = list;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation2) {
        // The captured list reference passes into each new instance, so every run stores that same
        // list.
        return new WriteThreadsAction(this.owner, this.threads, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws; the work runs on the
        // fresh instance.
        return ((WriteThreadsAction) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumption value carries a failure, so nothing is stored in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        MessageRepository messageRepository = this.owner;
        kotlin.reflect.KProperty[] kPropertyArr = MessageRepository.properties;
        messageRepository.getClass();
        // Index 1 selects the threads descriptor, the same one ReadThreadsAction and
        // ResetThreadsAction use.
        messageRepository.threads.setValue(messageRepository, MessageRepository.properties[1], this.threads);
        return Unit.INSTANCE;
    }
}
