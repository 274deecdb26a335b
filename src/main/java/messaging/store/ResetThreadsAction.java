package messaging.store;

import bi.g0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResetThreadsAction extends kh.i_2 implements Function2 {
    public final MessageRepository owner;

    /**
     * Holds only the repository, so every run behaves the same.
     */
    public ResetThreadsAction(MessageRepository messageRepository, ih.a_2 continuation2) {
        super(2, continuation2);
        this.owner = messageRepository;
    }

    @Override
    public final ih.a_2 create(Object obj, ih.a_2 continuation2) {
        return new ResetThreadsAction(this.owner, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast, never kept; a wrong type throws ClassCastException
        // before any work.
        return ((ResetThreadsAction) create((g0_2) obj, (ih.a_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        jh.a_2 coroutineSingletons = jh.a_2.COROUTINE_SUSPENDED;
        if_.b_2.X(obj);
        MessageRepository messageRepository = this.owner;
        yh.i_2[] kPropertyArr = MessageRepository.properties;
        messageRepository.getClass();
        // Passes null for threads with properties[1], matching the other thread actions; returns
        // Unit.
        messageRepository.threads.b(messageRepository, null, MessageRepository.properties[1]);
        return Unit.INSTANCE;
    }
}
