/*
 * Serializable promotion content holding three required strings: title, subtitle and ctaText.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class DoorToDoorItineraryPromotion(
    val title: String,
    val subtitle: String,
    val ctaText: String,
)
