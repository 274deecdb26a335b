package zendesk.messaging.android.internal.conversationscreen.cache

/** The forms being filled in, by form id. */
val MessagingUIPersistence.forms: Map<String, StoredForm> get() = c

fun MessagingUIPersistence.copy(composerText: String = b, forms: Map<String, StoredForm> = this.c, c: MutableMap<String, StoredForm> = forms.toMutableMap()) =
    MessagingUIPersistence(a, composerText, c)
