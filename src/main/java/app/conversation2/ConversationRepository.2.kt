package app.conversation2

import app.conversation.ConversationStore
import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationKitSettings
import app.conversation.kit.ConversationSuccess
import app.conversation4.AlreadyLoggedInResult
import app.conversation4.ClientDtoFactory
import app.conversation4.ClientSettings
import app.conversation4.LoginUser
import app.conversation4.LoginUserResult
import app.conversation4.LogoutUserResult
import app.conversation4.SuspendActionHandler
import app.model.AppSettings2
import app.model.JwtIdentity
import mapping.toDomain
import network.ApiEndpoints
import network.ApiService
import realtime.EventSink
import realtime.EventSinkWriter
import storage.AppStorage
import util.JwtUtils
import zendesk.conversationkit.android.internal.rest.model.ClientDto
import zendesk.conversationkit.android.internal.rest.user.model.LoginRequestBody
import zendesk.conversationkit.android.internal.rest.user.model.LogoutRequestBody
import zendesk.conversationkit.android.internal.user.Jwt.Unified
import zendesk.conversationkit.android.model.User

/**
 * Logs users in and out through api2 and keeps currentUser in step, persisting it through
 * userRepository.
 */
class ConversationRepository(
    val authConfig: ConversationKitSettings,
    val appSettings: AppSettings2,
    val api: EventSink,
    val api2: ApiService,
    val conversationStore2: ConversationStore,
    val userRepository: AppStorage,
    val conversationStorage: ClientSettings,
    val activityUpdater: ConversationStore,
    val authorSettings: ApiEndpoints,
    val clientFactory: ClientDtoFactory,
    val clientApi: com.google.android.gms.common.internal.e_2
) : SuspendActionHandler {
    lateinit var currentUser: User

    suspend fun login(r: LoginUser): LoginUserResult {
        // currentUser is lateinit, so calling this before it is assigned throws outside the try
        // below. The early return needs the same jwt and initialized still false.
        if (currentUser.l == r.jwt && !initialized) {
            return AlreadyLoggedInResult(ConversationSuccess(currentUser))
        }
        return try {
            val newClientDto =
                clientFactory.buildClientDto(authConfig.appId, conversationStorage.readClientId(), conversationStorage.readLocale())
            val loginRequestBody = if (currentUser.k == null) {
                // If the parsed token is not Unified, the cast throws and the catch turns it into
                // a ConversationFailure.
                LoginRequestBody((JwtUtils.parseJwt(clientApi.j(r.jwt)) as Unified).a, newClientDto)
            } else {
                LoginRequestBody(
                    (JwtUtils.parseJwt(clientApi.j(r.jwt)) as Unified).a,
                    newClientDto,
                    currentUser.a,
                    currentUser.k
                )
            }
            val appUserResponseDto = api2.loginUser(r.jwt, loginRequestBody)
            val user = appUserResponseDto.toDomain( appSettings.app.id, JwtIdentity(jwt = r.jwt))
            // The user is saved before currentUser is replaced, so a failed save leaves the
            // previous user in place.
            userRepository.saveUser(user)
            currentUser = user
            (api as EventSinkWriter).flush()
            initialized = false
            LoginUserResult(
                authConfig,
                appSettings,
                ConversationSuccess(currentUser),
                conversationStorage.readClientId()
            )
        } catch (e: Exception) {
            LoginUserResult(
                authConfig,
                appSettings,
                ConversationFailure(e),
                conversationStorage.readClientId()
            )
        }
    }

    suspend fun logout(): LogoutUserResult {
        val jwtIdentity = currentUser.b()
        // Without a JwtIdentity no server call is made and only local state is reset.
        return if (jwtIdentity !is JwtIdentity) {
            initialize()
            LogoutUserResult(
                authConfig,
                appSettings,
                logoutResult(null).result
            )
        } else {
            try {
                val jwt: String = jwtIdentity.jwt
                val userId: String = currentUser.a
                val clientDto: ClientDto =
                    clientFactory.buildClientDto(authConfig.appId, conversationStorage.readClientId(), conversationStorage.readLocale())
                val logoutRequestBody = LogoutRequestBody(clientDto)

                // initialize() runs only after this returns, so a failed server logout keeps the
                // local user.
                api2.logoutUser(userId, jwt, logoutRequestBody)
                initialize()
                LogoutUserResult(
                    authConfig,
                    appSettings,
                    logoutResult(null).result
                )
            } catch (t: Throwable) {
                LogoutUserResult(
                    authConfig,
                    appSettings,
                    ConversationFailure(t)
                )
            }
        }
    }

    var initialized = false
}
