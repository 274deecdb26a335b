package zendesk.conversationkit.android.internal.rest.model

/** The client (this app on this device) as the REST API takes it. */
data class ClientDto(
    val id: String,
    val type: String,
    val appId: String,
    val deviceId: String?,
    val appVersion: String,
    val clientInfo: ClientInfoDto
)

data class ClientInfoDto(
    val appIdentifier: String,
    val appName: String?,
    val sdkType: String,
    val sdkVersion: String,
    val deviceModel: String,
    val os: String,
    val osVersion: String,
    val storeId: String,
    val carrier: String,
    val preferredLanguageTag: String
)
