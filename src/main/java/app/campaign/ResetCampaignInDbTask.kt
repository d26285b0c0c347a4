package app.campaign

import campaignmodel.Campaign
import kotlinx.coroutines.flow.collect

internal class ResetCampaignInDbTask(private val manager: CampaignManager, private val campaign: Campaign) {

    // Sets the stored view count back to 0, then writes the campaign again
    suspend fun run() {
        // The insert starts only after the reset flow completes, because also runs once collect
        // returns.
        return manager.apiService.campaignStore.resetViews(0, campaign.id).collect().also {
            manager.apiService.campaignStore.insertCampaigns(listOf(campaign)).collect()
        }
    }
}
