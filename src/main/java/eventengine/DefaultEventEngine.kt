/*
 * Decides whether a campaign should be shown and dispatches its banner, keeping per-campaign state
 * in Settings2 under string keys. dispatchBanner forwards the campaign to the BannerDispatcher
 * only for a NEXT_TRUE outcome. shouldShowCampaign reads the campaign's shown flag and last-shown
 * time. Once the repeat interval has passed, it calls resetDefaultEvent, which deletes the shown
 * flag and the occurrence record of the first OCCURRENCE condition.
 */
package eventengine

import fi.BannerDispatcher
import hi.SystemEventTracker
import ii.CampaignCondition
import ji.EventCondition
import targeting.ConditionOutcome
import targeting.ConditionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import mi.ScreenDataSource
import yh.Settings2
import java.util.Calendar

internal class DefaultEventEngine(
    private val systemEventTracker: SystemEventTracker,
    private val evaluationDataFactory: ScreenDataSource,
    private val dao: Settings2,
    private val bannerDispatcher: BannerDispatcher,
    private val scope: CoroutineScope
) {

    /**
     * A null outcome, or any outcome other than NEXT_TRUE, dispatches nothing.
     */
    suspend fun dispatchBanner(
        eventOutcome: ConditionOutcome?,
        campaignCondition: CampaignCondition
    ) {
        eventOutcome?.let {
            if (it == ConditionOutcome.NEXT_TRUE) {
                bannerDispatcher.dispatch(campaignCondition)
            }
        }
    }

    // A campaign that was never shown is shown. A shown one is shown again only once
    // its repeat interval has passed, which also resets its shown state.
    suspend fun shouldShowCampaign(campaignCondition: CampaignCondition): Boolean {
        dao.getValue(campaignCondition.campaignId + "CampaignShown:").firstOrNull()?.let {
            // A repeat interval of zero means a campaign that has been shown never shows again.
            return if (campaignCondition.repeatSeconds == 0L)
                false
            else {
                // A missing last-shown time counts as zero, so the interval has passed. Example:
                // repeatSeconds 3600, stored 1000, now 4600 gives a gap of 3600, so the campaign
                // shows.
                val prevTimeStamp = dao.getValue(campaignCondition.campaignId + "CampaignLastShownTime:").firstOrNull() ?: "0"
                // The current time in whole seconds, compared directly against repeatSeconds.
                val timeStamp = Calendar.getInstance().timeInMillis / 1000
                if (timeStamp - prevTimeStamp.toLong() >= campaignCondition.repeatSeconds) {
                    resetDefaultEvent(campaignCondition)
                    true
                } else
                    false
            }
        }
        return true
    }

    suspend fun resetDefaultEvent(campaignCondition: CampaignCondition) {
        dao.deleteValue(campaignCondition.campaignId + "CampaignShown:").firstOrNull()
        val firstRootCondition =
            campaignCondition.conditions.filter { it.type == ConditionType.OCCURRENCE }.first() as EventCondition

        // The occurrence key joins the prefix, the campaign id and the condition id with no
        // separator between them.
        dao.deleteValue("Occurrence:" + campaignCondition.campaignId + firstRootCondition.id).firstOrNull()
    }
}
