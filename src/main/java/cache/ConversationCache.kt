package cache

import messaging.model.ConversationEntry

/** The conversations list's rows in memory, by conversation id, in the order they were added. */
class ConversationCache {
    val conversationsById = LinkedHashMap<String, ConversationEntry>()
    val conversations: Map<String, ConversationEntry> get() = conversationsById

    fun addAll(entries: List<ConversationEntry>) = entries.forEach { conversationsById[it.id] = it }
}
