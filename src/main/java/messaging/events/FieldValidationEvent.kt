package messaging.events

import conversation.cache.CacheException

/** Reports the conversation fields that failed validation, or that they could not be fetched. */
data class FieldValidationEvent(val errors: List<CacheException>) : MessagingEvent()
