package jwt

/**
 * Base of the typing indicator data the message log shows; its "nobody is typing" value is
 * messaging.model.NoTypingUser.DEFAULT.
 */
abstract class MessageLogTypingDisplayData
