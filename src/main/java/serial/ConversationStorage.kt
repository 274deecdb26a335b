package serial

/** A typed key-value storage: a file per key, or shared preferences. */
interface ConversationStorage {
    fun put(key: String, value: Any?, type: Class<*>)

    fun <T> get(type: Class<T>, key: String): T?

    fun remove(key: String)

    fun clear()
}
