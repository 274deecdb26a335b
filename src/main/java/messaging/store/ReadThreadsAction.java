package messaging.store;

import bi.g0_2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReadThreadsAction extends kh.i_2 implements Function2 {
    public final MessageRepository owner;

    /**
     * Holds only the repository; the value is read on each run.
     */
    public ReadThreadsAction(MessageRepository messageRepository, ih.a_2 continuation2) {
        super(2, continuation2);
        this.owner = messageRepository;
    }

    @Override
    public final ih.a_2 create(Object obj, ih.a_2 continuation2) {
        // Each run gets a fresh instance on the same repository with the given continuation.
        return new ReadThreadsAction(this.owner, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadThreadsAction) create((g0_2) obj, (ih.a_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        jh.a_2 coroutineSingletons = jh.a_2.COROUTINE_SUSPENDED;
        if_.b_2.X(obj);
        MessageRepository messageRepository = this.owner;
        yh.i_2[] kPropertyArr = MessageRepository.properties;
        messageRepository.getClass();
        // Reads with properties[1] and casts to List; a non-list value throws ClassCastException,
        // and null is returned as null.
        return (List) messageRepository.threads.a(messageRepository, MessageRepository.properties[1]);
    }
}
