package conversation.cache

/** Outcome of fetching the conversation fields: [Success] with the fields, or [Error]. */
internal sealed class ValidationResult
