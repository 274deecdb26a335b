package zendesk.messaging.android.internal.conversationscreen.cache

/** A form being filled in, [a] its id: the values entered so far, [b], by field index. */
class StoredForm(@JvmField val a: String) {
    @JvmField val b = LinkedHashMap<Int, String?>()
}
