/*
 * Saves one displayed field value into a conversation's cached form by loading the persisted data,
 * writing the value and storing an updated copy.
 */
package app.conversation3

import form.field.DisplayedFieldValue
import zendesk.messaging.android.internal.conversationscreen.cache.StoredForm
import zendesk.messaging.android.internal.conversationscreen.cache.copy

class SaveFormFieldResponse(
    private val repository: ConversationScreenViewModel,
    private val conversationId: String,
    private val formId: String,
    private val fieldUpdate: DisplayedFieldValue,
) {

    suspend operator fun invoke() {
        var conversationCache = repository.messagingStorage.getMessagingPersistence(conversationId)
        val forms = conversationCache.forms
        // An existing form is changed in place, so its other field values are kept. A missing form
        // starts as a new StoredForm holding only this value.
        forms[formId] = forms[formId]?.apply {
            values[fieldUpdate.fieldIndex] = fieldUpdate.value
        } ?: StoredForm(formId).apply {
            values[fieldUpdate.fieldIndex] = fieldUpdate.value
        }

        // The cache is saved only after the form map has been updated.
        conversationCache = conversationCache.copy(forms = forms)
        repository.messagingStorage.setMessagingPersistence(conversationCache)
    }
}
