package messaging.store;

import java.util.LinkedHashMap;
import java.util.List;

import conversation.cache.CacheLookupContinuation;

/**
 * Each operation takes a continuation last and returns an untyped Object.
 */
public interface MessageStore {
    Object deleteMessages(List list, ih.a_2 continuation2);

    Object loadMessages(ih.a_2 continuation2);

    Object loadThreads(ih.a_2 continuation2);

    Object saveMessages(LinkedHashMap linkedHashMap, CacheLookupContinuation cacheLookupContinuation);
}
