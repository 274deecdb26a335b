/*
 * Failure for a single field value, tying the field id to its message.
 */
package conversation.cache

internal data class FieldValidationFailed(
    val id: String,
    override val message: String
) : CacheException()
