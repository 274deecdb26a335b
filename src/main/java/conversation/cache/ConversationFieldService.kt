package conversation.cache

import retrofit2.http.GET
import zendesk.messaging.android.internal.rest.model.ConversationFieldDto

/**
 * Retrofit Service that provides api to fetch Conversation Fields
 */
internal interface ConversationFieldService {

    /**
     * Fetches List of [ConversationFieldDto] from the API
     */
    @GET("/embeddable/messaging/custom_ticket_fields")
    suspend fun fetchCustomTicketFields(): List<ConversationFieldDto>
}
