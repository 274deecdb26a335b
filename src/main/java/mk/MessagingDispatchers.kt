package mk

/** The coroutine dispatchers of the messaging screen. */
interface MessagingDispatchers
