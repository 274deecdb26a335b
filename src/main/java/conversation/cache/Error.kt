/*
 * Failed validation result carrying the cache exception that caused it.
 */
package conversation.cache

internal data class Error(val error: CacheException) : ValidationResult()
