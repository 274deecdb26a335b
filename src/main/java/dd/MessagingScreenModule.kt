package dd

/** The DI module of the messaging screen. */
interface MessagingScreenModule
