package messaging.store

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import serial.ConversationStorage
import serial.stored

/** The metadata map and the threads list, each kept in [storage] under its property's name. */
class MessageRepository(storage: ConversationStorage) {
    @JvmField
    val messages: ReadWriteProperty<Any?, Map<*, *>?> = storage.stored(Map::class.java)

    @JvmField
    val threads: ReadWriteProperty<Any?, List<*>?> = storage.stored(List::class.java)

    companion object {
        @JvmField
        val properties: Array<KProperty<*>> = arrayOf(MessageRepository::messages, MessageRepository::threads)
    }
}
