package zendesk.conversationkit.android.internal.rest.model

/** The request that creates an anonymous app user for [client]. */
data class AppUserRequestDto(val client: ClientDto)

/** An app user with its conversations; [sessionToken] authenticates an anonymous user. */
data class AppUserResponseDto(
    val appUser: AppUserDto,
    val conversations: List<ConversationDto> = emptyList(),
    val sessionToken: String? = null
)

/** [userId] is the external id of a user logged in with a JWT. */
data class AppUserDto(val id: String, val userId: String? = null, val givenName: String? = null, val surname: String? = null)

data class UpdateAppUserLocaleDto(val locale: String)

data class UpdatePushTokenDto(val pushNotificationToken: String, val integrationId: String)
