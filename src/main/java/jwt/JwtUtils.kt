package jwt

/**
 * Base of the typing indicator data the message log shows; its "nobody is typing" value is
 * messaging.model.MessagingThemeProvider.DEFAULT.
 */
abstract class JwtUtils
