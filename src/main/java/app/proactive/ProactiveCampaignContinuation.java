/*
 * Resume frame for ProactiveCampaignHandler.handle, keeping the campaign id, the
 * ProactiveCampaignAnalyticsDTO and the current handler between suspensions.
 */
package app.proactive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import zendesk.android.internal.frontendevents.analyticsevents.model.ProactiveCampaignAnalyticsDTO;

public final class ProactiveCampaignContinuation extends ContinuationImpl {
    public Object	result;
    public int			label;
    public String campaignId;
    public ProactiveCampaignAnalyticsDTO analytics;
    public ProactiveCampaignHandler    current;
    public final ProactiveCampaignHandler 	handler;
    public ProactiveCampaignContinuation(ProactiveCampaignHandler handler, Continuation<Object> completion) {
        super(completion);
        this.handler = handler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label lets handle, handed this frame, continue at the stored
        // step rather than start again.
        this.label |= Integer.MIN_VALUE;
        return this.handler.handle(null, this);
    }
}
