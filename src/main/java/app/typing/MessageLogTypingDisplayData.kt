package app.typing

/** Who the message log shows as typing; [messaging.model.MessagingThemeProvider.DEFAULT] is nobody. */
typealias MessageLogTypingDisplayData = jwt.JwtUtils
