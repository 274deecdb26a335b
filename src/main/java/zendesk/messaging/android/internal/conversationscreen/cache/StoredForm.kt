package zendesk.messaging.android.internal.conversationscreen.cache

/** A form being filled in, [formId] its id: the values entered so far, [values], by field index. */
class StoredForm(@JvmField val formId: String) {
    @JvmField val values = LinkedHashMap<Int, String?>()
}
