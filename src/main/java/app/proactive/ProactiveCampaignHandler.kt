package app.proactive

import zendesk.android.internal.frontendevents.analyticsevents.model.ProactiveCampaignAnalyticsDTO

/**
 * Sends the analytics event of a proactive campaign through [send]. Its resume frame is
 * [ProactiveCampaignContinuation], which re-enters [handle] after each suspension.
 */
class ProactiveCampaignHandler(private val send: suspend (ProactiveCampaignAnalyticsDTO) -> Unit) {
    suspend fun handle(campaignId: String?): Any? = send(ProactiveCampaignAnalyticsDTO(campaignId!!))
}
