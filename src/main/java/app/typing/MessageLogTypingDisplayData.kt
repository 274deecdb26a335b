package app.typing

/** Who the message log shows as typing; [messaging.model.NoTypingUser.DEFAULT] is nobody. */
typealias MessageLogTypingDisplayData = jwt.MessageLogTypingDisplayData

/** The other side is typing: its [name] and avatar, as far as they are known. */
data class TypingUser(val name: String?, val avatarUrl: String?) : jwt.MessageLogTypingDisplayData()
