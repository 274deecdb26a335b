package messaging.store;

import bi.g0_2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WriteThreadsAction extends kh.i_2 implements Function2 {
    public final MessageRepository owner;
    public final List threads;

    /**
     * The list is kept by reference, so later changes the caller makes to it show through.
     */
    public WriteThreadsAction(MessageRepository messageRepository, List list, ih.a_2 continuation2) {
        super(2, continuation2);
        this.owner = messageRepository;
        this.threads = list;
    }

    @Override
    public final ih.a_2 create(Object obj, ih.a_2 continuation2) {
        // The copy carries the same list reference, so every run writes the same object.
        return new WriteThreadsAction(this.owner, this.threads, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((WriteThreadsAction) create((g0_2) obj, (ih.a_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        jh.a_2 coroutineSingletons = jh.a_2.COROUTINE_SUSPENDED;
        if_.b_2.X(obj);
        MessageRepository messageRepository = this.owner;
        yh.i_2[] kPropertyArr = MessageRepository.properties;
        messageRepository.getClass();
        // Index 1 pairs with threads; using index 0 here would mismatch the property.
        messageRepository.threads.b(messageRepository, this.threads, MessageRepository.properties[1]);
        return Unit.INSTANCE;
    }
}
