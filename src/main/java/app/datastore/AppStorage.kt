package app.datastore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import serial.ConversationStorage
import zendesk.conversationkit.android.model.User

/** The current user, kept on [storage] so that a later start finds it. */
class AppStorage(private val storage: ConversationStorage) {
    suspend fun saveUser(user: User) = withContext(Dispatchers.IO) { storage.put(KEY, user, User::class.java) }

    suspend fun getUser(): User? = withContext(Dispatchers.IO) { storage.get(User::class.java, KEY) }

    suspend fun clear() = withContext(Dispatchers.IO) { storage.remove(KEY) }

    private companion object {
        const val KEY = "USER"
    }
}
