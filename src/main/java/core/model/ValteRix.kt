/*
 * Serializable holder of three required text fields; none has a default, so decoding needs all
 * three keys.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class ValteRix(
    val bannerTitle: String,
    val upsellFlexibilityUnavailableMessage: String,
    val upsellJourneyCaption: String,
)
