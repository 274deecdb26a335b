package zendesk.messaging.android.internal.conversationscreen.cache

/** The forms being filled in, by form id. */
val MessagingUIPersistence.forms: Map<String, Any> get() = c

fun MessagingUIPersistence.copy(composerText: String = b, forms: Map<String, Any> = this.c, c: MutableMap<String, Any> = forms.toMutableMap()) =
    MessagingUIPersistence(a, composerText, c)
