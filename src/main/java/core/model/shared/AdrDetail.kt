/*
 * Serializable pair of flags; neither has a default, so decoding needs both fields present.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class AdrDetail(
    val delayRepayOptOut: Boolean,
    val donateAdrCompensation: Boolean
)
