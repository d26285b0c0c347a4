// Stand-in piece of the Lorrovia SDK (not served): a campaign's targeting, parsed from the campaign JSON.
package com.lorrovia.sdk.ubform.eventengine

import events.DefaultEventRule
import rules.TargetingRule

class TargetingOptionsModel(
    val rule: TargetingRule,
    val id: String,
    val lastModifiedAt: String?,
    val defaultEvent: DefaultEventRule?,
)
