package messaging.store

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import serial.ConversationStorage

/** The metadata map and the threads list, each kept in [storage] under its property's name. */
class MessageRepository(storage: ConversationStorage) {
    @JvmField
    val messages: ReadWriteProperty<Any?, Map<*, *>?> = stored(storage, Map::class.java)

    @JvmField
    val threads: ReadWriteProperty<Any?, List<*>?> = stored(storage, List::class.java)

    companion object {
        @JvmField
        val properties: Array<KProperty<*>> = arrayOf(MessageRepository::messages, MessageRepository::threads)
    }
}

/** Storage puts a null value as a removal. */
private fun <T> stored(storage: ConversationStorage, type: Class<T>) = object : ReadWriteProperty<Any?, T?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = storage.get(type, property.name)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) = storage.put(property.name, value, type)
}
