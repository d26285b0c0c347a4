/*
 * Carries horizon dates and excluded and restricted date lists as plain strings.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * Only isAllowedForExtendedHorizonDate has a default, so decoding needs every other field present.
 */
@Serializable
data class BookingHorizonResponse(
    val horizonDate: String,
    val extendedHorizonDate: String,
    val isAllowedForExtendedHorizonDate: Boolean? = null,
    val excludedDates: List<String>,
    val restrictedDates: List<String>
)
