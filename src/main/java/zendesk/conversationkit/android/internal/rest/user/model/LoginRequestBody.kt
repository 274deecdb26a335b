package zendesk.conversationkit.android.internal.rest.user.model

import zendesk.conversationkit.android.internal.rest.model.ClientDto

/**
 * Logs in the user with the external id [userId] (the JWT's). [appUserId] and [sessionToken] name
 * the anonymous user of this device, if any, so that the server can carry it over.
 */
data class LoginRequestBody(val userId: String, val client: ClientDto, val appUserId: String? = null, val sessionToken: String? = null)

data class LogoutRequestBody(val client: ClientDto)
