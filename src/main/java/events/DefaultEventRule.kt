package events

import targeting.TargetingCondition

/** The default event of a campaign, [conditions] to meet, and the campaign it belongs to. */
class DefaultEventRule(val id: String, val conditions: List<TargetingCondition<*>>) {
    var campaignId: String? = null
    var targetingId: String? = null
    var campaignFormId: String? = null
    var bannerPosition: String? = null
    var createdAt: String? = null
    var startTime: String? = null
    var lastModified: String? = null
}
