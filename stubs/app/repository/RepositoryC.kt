// Stand-in for the feedback SDK's campaign banner dispatcher (the SDK and its banner UI are not served): it records the campaigns whose banner is due.
package app.repository

import app.campaign.AuthService
import app.campaign.CampaignState
import fi.BannerDispatcher
import ii.CampaignCondition
import kotlinx.coroutines.CoroutineScope
import yh.Settings2

class RepositoryC(
    val authService: AuthService,
    val campaignState: CampaignState,
    val scope: CoroutineScope,
    val settings: Settings2,
) : BannerDispatcher {
    /** Ids of the campaigns dispatched, in order. */
    val dispatched = mutableListOf<String>()

    override suspend fun dispatch(campaignCondition: CampaignCondition) {
        dispatched.add(campaignCondition.campaignId)
    }
}
