/*
 * Declares the Retrofit calls made to the v2 REST endpoints for apps, app users and conversations,
 * and Retrofit generates the implementation from the annotations. Each suspend method fills its
 * path segments from its parameters, sends its body through the configured converter, and returns
 * the parsed DTO, or Unit where nothing is read back. Every path begins with v2/apps/{appId}, and
 * every call but createAppUser carries the caller's Authorization header. For suspend methods like
 * these, Retrofit throws HttpException on a non-2xx status.
 */
package upload

import api.BaseApi
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import zendesk.conversationkit.android.internal.rest.model.ActivityDataRequestDto
import zendesk.conversationkit.android.internal.rest.model.AppUserRequestDto
import zendesk.conversationkit.android.internal.rest.model.AppUserResponseDto
import zendesk.conversationkit.android.internal.rest.model.AuthorDto
import zendesk.conversationkit.android.internal.rest.model.ConversationResponseDto
import zendesk.conversationkit.android.internal.rest.model.ConversationsResponseDto
import zendesk.conversationkit.android.internal.rest.model.CreateConversationRequestDto
import zendesk.conversationkit.android.internal.rest.model.MessageListResponseDto
import zendesk.conversationkit.android.internal.rest.model.MetadataDto
import zendesk.conversationkit.android.internal.rest.model.ProactiveMessageReferralDto
import zendesk.conversationkit.android.internal.rest.model.SendMessageRequestDto
import zendesk.conversationkit.android.internal.rest.model.SendMessageResponseDto
import zendesk.conversationkit.android.internal.rest.model.UpdateAppUserLocaleDto
import zendesk.conversationkit.android.internal.rest.model.UpdateConversationRequestDto
import zendesk.conversationkit.android.internal.rest.model.UpdatePushTokenDto
import zendesk.conversationkit.android.internal.rest.model.UploadFileResponseDto
import zendesk.conversationkit.android.internal.rest.user.model.LoginRequestBody
import zendesk.conversationkit.android.internal.rest.user.model.LogoutRequestBody

internal interface ConversationsApi : BaseApi {
    /**
     * Partial update of the app user that sends only the serialized locale DTO; the Unit return
     * means the response body is never parsed.
     */
    @PATCH("v2/apps/{appId}/appusers/{appUserId}")
    @Headers("Content-Type:application/json")
    suspend fun updateAppUserLocale(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("appUserId") appUserId: String,
        @Body locale: UpdateAppUserLocaleDto
    )

    /**
     * Reads one app user by id; the GET carries no body, so the JSON Content-Type header has
     * nothing to describe.
     */
    @GET("v2/apps/{appId}/appusers/{appUserId}")
    @Headers("Content-Type:application/json")
    suspend fun getAppUser(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("appUserId") appUserId: String,
    ): AppUserResponseDto

    /**
     * Creates a conversation under the app user named in the path and returns the server's view of
     * the new conversation.
     */
    @POST("v2/apps/{appId}/appusers/{appUserId}/conversations")
    @Headers("Content-Type:application/json")
    suspend fun createConversation(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("appUserId") appUserId: String,
        @Body request: CreateConversationRequestDto
    ): ConversationResponseDto

    /**
     * Changes a conversation addressed by its own id rather than through the app user, and returns
     * the updated conversation.
     */
    @PATCH("v2/apps/{appId}/conversations/{conversationId}")
    @Headers("Content-Type:application/json")
    suspend fun updateConversation(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("conversationId") conversationId: String,
        @Body request: UpdateConversationRequestDto
    ): ConversationResponseDto

    /**
     * Fetches one conversation; it shares its path with updateConversation and differs only in
     * using GET.
     */
    @GET("v2/apps/{appId}/conversations/{conversationId}")
    @Headers("Content-Type:application/json")
    suspend fun getConversation(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("conversationId") conversationId: String
    ): ConversationResponseDto

    /**
     * Lists the app user's conversations from offset, which is sent as a query such as ?offset=10.
     * The nullable return lets a 204 or 205 reply, for which Retrofit produces no body, come back
     * as null instead of throwing.
     */
    @GET("v2/apps/{appId}/appusers/{appUserId}/conversations")
    @Headers("Content-Type:application/json")
    suspend fun listConversations(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("appUserId") appUserId: String,
        @Query("offset") offset: Int
    ): ConversationsResponseDto?

    @PATCH("v2/apps/{appId}/appusers/{appUserId}/clients/{clientId}")
    @Headers("Content-Type:application/json")
    suspend fun updatePushToken(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("appUserId") appUserId: String,
        @Path("clientId") clientId: String,
        @Body dto: UpdatePushTokenDto
    )

    /**
     * The only call here without an Authorization header; the client id goes in the
     * x-smooch-clientid header, and the created app user comes back in the response.
     */
    @POST("v2/apps/{appId}/appusers")
    @Headers("Content-Type:application/json")
    suspend fun createAppUser(
        @Path("appId") appId: String,
        @Header("x-smooch-clientid") clientId: String,
        @Body appUser: AppUserRequestDto
    ): AppUserResponseDto

    /**
     * Posts one message to the conversation and returns the server's send result parsed as
     * SendMessageResponseDto.
     */
    @POST("v2/apps/{appId}/conversations/{conversationId}/messages")
    @Headers("Content-Type:application/json")
    suspend fun sendMessage(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("conversationId") conversationId: String,
        @Body message: SendMessageRequestDto
    ): SendMessageResponseDto

    /**
     * Posts a ProactiveMessageReferralDto to the conversation's referral path; the reply is parsed
     * as the full conversation.
     */
    @POST("v2/apps/{appId}/conversations/{conversationId}/referral")
    @Headers("Content-Type:application/json")
    suspend fun sendReferral(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("conversationId") conversationId: String,
        @Body referral: ProactiveMessageReferralDto
    ): ConversationResponseDto

    /**
     * Loads the conversation's messages; Retrofit's string conversion turns before into text for
     * the query, so 1.5 gives ?before=1.5.
     */
    @GET("v2/apps/{appId}/conversations/{conversationId}/messages")
    @Headers("Content-Type:application/json")
    suspend fun getMessages(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("conversationId") conversationId: String,
        @Query("before") before: Double
    ): MessageListResponseDto

    /**
     * Sends an activity event for the conversation; the Unit return means no response body is
     * read.
     */
    @POST("v2/apps/{appId}/conversations/{conversationId}/activity")
    @Headers("Content-Type:application/json")
    suspend fun postActivity(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("conversationId") conversationId: String,
        @Body activity: ActivityDataRequestDto
    )

    @Multipart
    @POST("v2/apps/{appId}/conversations/{conversationId}/files")
    suspend fun uploadFile(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("conversationId") conversationId: String,
        @Part("author") author: AuthorDto,
        @Part("message") metadata: MetadataDto,
        @Part file: MultipartBody.Part
    ): UploadFileResponseDto

    /**
     * Logs in the user of the JWT given as "Bearer <jwt>" and returns that user with its session.
     */
    @POST("v2/apps/{appId}/login")
    @Headers("Content-Type:application/json")
    suspend fun loginUser(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Body body: LoginRequestBody
    ): AppUserResponseDto

    /**
     * Ends the session of the app user on the server. Nothing is read back from the response.
     */
    @POST("v2/apps/{appId}/appusers/{appUserId}/logout")
    @Headers("Content-Type:application/json")
    suspend fun logoutUser(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("appUserId") appUserId: String,
        @Body body: LogoutRequestBody
    )
}
