/*
 * Keeps one persistence record per conversation id in a map guarded by the instance lock. Reads
 * fall back to an empty record, and updatePersistence does the read, transform and write under one
 * lock.
 */
package app.storage

import zendesk.messaging.android.internal.conversationscreen.cache.MessagingUIPersistence

/** What the conversation screens keep of each conversation (draft, forms), for as long as the app runs. */
class MessagingStorage {
    private val byConversation = HashMap<String, MessagingUIPersistence>()

    /**
     * On a miss this returns a fresh empty record without storing it, so nothing is kept until it
     * is set.
     */
    @Synchronized
    fun getMessagingPersistence(conversationId: String) =
        byConversation[conversationId] ?: MessagingUIPersistence(conversationId, "", LinkedHashMap())

    @Synchronized
    fun setMessagingPersistence(persistence: MessagingUIPersistence) {
        byConversation[persistence.conversationId] = persistence
    }

    fun getPersistence(conversationId: String) = getMessagingPersistence(conversationId)

    fun savePersistence(persistence: MessagingUIPersistence) = setMessagingPersistence(persistence)

    /**
     * Holding the lock means no other set can land between the read and the write. The lock is
     * reentrant, so the nested synchronized calls do not block.
     */
    @Synchronized
    fun updatePersistence(conversationId: String, update: (MessagingUIPersistence) -> MessagingUIPersistence) =
        setMessagingPersistence(update(getMessagingPersistence(conversationId)))
}
