// Stand-in for an internal type of the Lorrovia feedback SDK's campaigns (not served): only what the
// app's copies of the SDK code use.
package campaign

import com.lorrovia.sdk.ubform.eventengine.TargetingOptionsModel

/** Where a campaign's banner shows. */
enum class BannerPosition(val value: String) { TOP("top"), BOTTOM("bottom") }

/** A campaign with its targeting. */
class TargetingOption(
    val campaignId: String,
    val campaignStatus: String,
    val targetingControlId: String?,
    val targetingId: String,
    val campaignFormId: String,
    val createdAt: String?,
    val lastModified: String?,
    val bannerPosition: BannerPosition,
    val targetingOptionsModel: TargetingOptionsModel?,
    val startTime: String?,
    val endTime: String?,
    val weight: Int,
)
