package app.conversation.kit

import android.content.Context
import app.model.AppSettings2

/** The id of the integration that a kit is built for. */
data class IntegrationId(val value: String)

/** Builds the kit for an integration: its storage, REST client, store and handler. */
internal class ConversationKitLoader(private val context: Context) {
    suspend fun requestIntegration(integrationId: IntegrationId, appSettings: AppSettings2): ConversationKit = TODO()
}
