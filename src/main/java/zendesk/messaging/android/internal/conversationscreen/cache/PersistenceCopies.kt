/*
 * Copies the record under its conversation id, with its forms in a new mutable map.
 */
package zendesk.messaging.android.internal.conversationscreen.cache

fun MessagingUIPersistence.copy(composerText: String = this.composerText, forms: Map<String, StoredForm> = this.forms) =
    MessagingUIPersistence(conversationId, composerText, forms.toMutableMap())
