package zendesk.android.internal.frontendevents.analyticsevents.model

/** The analytics event of a proactive campaign, sent for the campaign [campaignId]. */
data class ProactiveCampaignAnalyticsDTO(val campaignId: String)
