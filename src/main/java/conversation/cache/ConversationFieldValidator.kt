/*
 * Checks caller-supplied field values against the field definitions fetched from the repository
 * and against the configuration rules, collecting one failure per bad entry. Each call fetches the
 * definitions again. If the fetch fails, the single retrieval error is returned instead of
 * per-field results.
 */
package conversation.cache

import lc.ConfigurationStore
import app.exceptions.IllegalPickerInputException
import app.field.ConversationField

/**
 * Conversation field validator that validates field input against field entry constraints
 *
 * @property rules Rules extracted from the configuration
 * @property conversationFieldRepository Conversation field repository
 */
internal class ConversationFieldValidator(
    private val rules: ConfigurationStore,
    private val conversationFieldRepository: ConversationFieldRepository
) {
    /**
     * Validates field input
     *
     * @return List of [CacheException] validation failures
     */
    suspend fun validateFields(fieldsToValidate: Map<String, Any>): List<CacheException> = when (val result = conversationFieldRepository.fetchFields()) {
        is Success<*> -> {
            // The repository wraps the mapped field list in Success, so data is read back as that
            // list.
            val fields = result.data as List<ConversationField>
            mutableListOf<CacheException>().also { errors ->

                fieldsToValidate.forEach { (id, value) ->
                    val field = fields.find { it.id == id }
                    // An id with no matching fetched field is reported as a failure rather than
                    // skipped; for example, {"x" to 1} with no field "x" yields one failure.
                    if (field != null) {
                        field.validate(value, rules)?.let {
                            errors.add(FieldValidationFailed(id, it))
                        }
                    } else {
                        String.format(
                            "Conversation Field: %s can not be validated. Please ensure that the provided ID is correct and the field is customer editable",
                            id
                        ).also {
                            errors.add(FieldValidationFailed(id, it))
                        }
                    }
                }
            }
        }
        is Error -> listOf(result.error)
        else -> throw IllegalPickerInputException()
    }

}
