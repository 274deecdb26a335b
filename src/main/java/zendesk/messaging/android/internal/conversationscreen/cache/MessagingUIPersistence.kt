package zendesk.messaging.android.internal.conversationscreen.cache

/** What the conversation screen keeps of conversation [a]: the composer's text [b] and the forms being filled in [c], by form id. */
class MessagingUIPersistence(
    @JvmField val a: String,
    @JvmField val b: String,
    @JvmField val c: MutableMap<String, StoredForm>,
) {
    companion object {
        /** A copy of [p] that keeps each field whose bit is set in [mask] (2: [b], 4: [c]) and takes the given value for the others; [a] is always kept. */
        @JvmStatic
        fun a(p: MessagingUIPersistence, b: String?, c: MutableMap<String, StoredForm>?, mask: Int) =
            MessagingUIPersistence(p.a, if (mask and 2 != 0) p.b else b!!, if (mask and 4 != 0) p.c else c!!)
    }
}
