/*
 * Builds the ClientDto sent to the server by merging ids given per call with host app and device
 * details held by the factory. The vendor, version, HostAppInfo and locale are fixed at
 * construction, so every call on one factory repeats the same client info.
 */
package app.conversation4

import zendesk.conversationkit.android.internal.rest.model.ClientDto
import zendesk.conversationkit.android.internal.rest.model.ClientInfoDto

/**
 * localeString is passed through unchanged as the preferred language tag.
 */
internal class ClientDtoFactory(
    val sdkVendor: String,
    val sdkVersion: String,
    val hostAppInfo: HostAppInfo,
    val localeString: String
) {
    /**
     * integrationId becomes appId and clientId becomes id. fcmProjectNumber becomes deviceId, and
     * a null passes through as a null deviceId.
     */
    fun buildClientDto(
        integrationId: String,
        clientId: String,
        fcmProjectNumber: String?
    ): ClientDto =
        with(hostAppInfo) {
            // type and os are fixed literals. deviceModel joins the manufacturer and the model
            // with one space, so "X" and "Y" give "X Y".
            ClientDto(
                id = clientId,
                type = "android",
                appId = integrationId,
                deviceId = fcmProjectNumber,
                appVersion = appVersion,
                clientInfo = ClientInfoDto(
                    appIdentifier = appPackage,
                    appName = appName,
                    sdkType = sdkVendor,
                    sdkVersion = sdkVersion,
                    deviceModel = "${deviceManufacturer} ${deviceModel}",
                    os = "Android",
                    osVersion = deviceOperatingSystemVersion,
                    storeId = appInstallerPackage,
                    carrier = deviceCarrierName,
                    preferredLanguageTag = localeString
                )
            )
        }
}
