package messaging

import android.content.Intent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** An intent's String extra [key] ("" when missing). */
class StringExtraDelegate(val key: String) : ReadWriteProperty<Intent, String> {
    override fun getValue(thisRef: Intent, property: KProperty<*>) = thisRef.getStringExtra(key).orEmpty()

    override fun setValue(thisRef: Intent, property: KProperty<*>, value: String) {
        thisRef.putExtra(key, value)
    }
}

/** An intent's Boolean extra [key], false when missing: by default whether it came from a notification. */
class BooleanExtraDelegate(val key: String = "IS_FROM_NOTIFICATION") : ReadWriteProperty<Intent, Boolean> {
    override fun getValue(thisRef: Intent, property: KProperty<*>) = thisRef.getBooleanExtra(key, false)

    override fun setValue(thisRef: Intent, property: KProperty<*>, value: Boolean) {
        thisRef.putExtra(key, value)
    }
}
