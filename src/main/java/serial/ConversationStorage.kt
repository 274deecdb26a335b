package serial

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A typed key-value storage: a file per key, or shared preferences. */
interface ConversationStorage {
    fun put(key: String, value: Any?, type: Class<*>)

    fun <T> get(type: Class<T>, key: String): T?

    fun remove(key: String)

    fun clear()
}

/** A property kept in this storage under [key], else under the property's name; a null value removes it. */
fun <T> ConversationStorage.stored(type: Class<T>, key: String? = null) = object : ReadWriteProperty<Any?, T?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = get(type, key ?: property.name)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) = put(key ?: property.name, value, type)
}
