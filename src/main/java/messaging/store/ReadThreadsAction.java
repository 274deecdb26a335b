/*
 * A coroutine body that reads MessageRepository's delegated threads property and returns it as a
 * List, or null once it has been reset; it never suspends, so invokeSuspend returns the value
 * directly.
 */
package messaging.store;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReadThreadsAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final MessageRepository owner;

    public ReadThreadsAction(MessageRepository messageRepository, kotlin.coroutines.Continuation continuation2) {
        super(2, continuation2);
        this.owner = messageRepository;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation2) {
        return new ReadThreadsAction(this.owner, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance through create, so a single instance is never run
        // twice; the first argument must be a CoroutineScope or the cast throws.
        return ((ReadThreadsAction) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumption value carries a failure.
        kotlin.ResultKt.throwOnFailure(obj);
        MessageRepository messageRepository = this.owner;
        kotlin.reflect.KProperty[] kPropertyArr = MessageRepository.properties;
        messageRepository.getClass();
        // properties[1] is the descriptor for threads, while the messages actions use index 0.
        return (List) messageRepository.threads.getValue(messageRepository, MessageRepository.properties[1]);
    }
}
