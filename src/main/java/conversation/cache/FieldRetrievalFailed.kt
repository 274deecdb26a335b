/*
 * Failure for when field definitions cannot be fetched; carries a default user-facing message.
 */
package conversation.cache

internal data class FieldRetrievalFailed(
    override val message: String = "We were not able to validate your conversation fields at the moment. Ensure you have stable internet connection and try again."
) : CacheException()
