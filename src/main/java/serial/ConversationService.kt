package serial

/** Base of the storage modules that the DI graph builds (see [SerializerHolder]). */
abstract class ConversationService
