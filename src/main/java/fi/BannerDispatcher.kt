package fi

import ii.CampaignCondition

/** Shows the banner of a campaign whose conditions have been met. */
interface BannerDispatcher {
    suspend fun dispatch(campaignCondition: CampaignCondition)
}
