package zendesk.messaging.android.internal.conversationscreen.cache

/** What the conversation screen keeps of conversation [conversationId]: the composer's text [composerText] and the forms being filled in [forms], by form id. */
class MessagingUIPersistence(
    @JvmField val conversationId: String,
    @JvmField val composerText: String,
    @JvmField val forms: MutableMap<String, StoredForm>,
) {
    companion object {
        /** A copy of [p] that keeps each field whose bit is set in [mask] (2: [composerText], 4: [forms]) and takes the given value for the others; [conversationId] is always kept. */
        @JvmStatic
        fun copyKeeping(p: MessagingUIPersistence, composerText: String?, forms: MutableMap<String, StoredForm>?, mask: Int) =
            MessagingUIPersistence(p.conversationId, if (mask and 2 != 0) p.composerText else composerText!!, if (mask and 4 != 0) p.forms else forms!!)
    }
}
