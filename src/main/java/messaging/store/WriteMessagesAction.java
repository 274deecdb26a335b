package messaging.store;

import bi.g0_2;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WriteMessagesAction extends kh.i_2 implements Function2 {
    public final Map messages;
    public final MessageRepository owner;

    /**
     * The map is kept by reference, so later changes the caller makes to it show through.
     */
    public WriteMessagesAction(MessageRepository messageRepository, Map map, ih.a_2 continuation2) {
        super(2, continuation2);
        this.owner = messageRepository;
        this.messages = map;
    }

    @Override
    public final ih.a_2 create(Object obj, ih.a_2 continuation2) {
        // The copy carries the same map reference, so every run writes the same object.
        return new WriteMessagesAction(this.owner, this.messages, continuation2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((WriteMessagesAction) create((g0_2) obj, (ih.a_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        jh.a_2 coroutineSingletons = jh.a_2.COROUTINE_SUSPENDED;
        if_.b_2.X(obj);
        MessageRepository messageRepository = this.owner;
        yh.i_2[] kPropertyArr = MessageRepository.properties;
        messageRepository.getClass();
        // Index 0 pairs with messages; using index 1 here would mismatch the property.
        messageRepository.messages.b(messageRepository, this.messages, MessageRepository.properties[0]);
        return Unit.INSTANCE;
    }
}
