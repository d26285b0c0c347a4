/*
 * Carries the title, message and ctaText strings for a cancel-journey screen; decoding fails if
 * any of the three is absent.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CancelJourneyScreen(
    @SerialName("title")
    val title: String,
    @SerialName("message")
    val message: String,
    @SerialName("ctaText")
    val ctaText: String,
)
