package ii

import targeting.TargetingCondition

/**
 * A campaign with the conditions that show it, and the seconds after which it may show again
 * (0: never again once shown).
 */
class CampaignCondition(
    val campaignId: String,
    val repeatSeconds: Long,
    val conditions: List<TargetingCondition<Any>>,
)
