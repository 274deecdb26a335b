/*
 * Successful validation result wrapping data of any type.
 */
package conversation.cache

internal data class Success<T>(val data: T) : ValidationResult()
