/*
 * Carries eight string values for a confirmation screen, serializable through
 * kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding needs every key present.
 */
@Serializable
data class ConfirmationScreen(
    val defaultHeaderImage: String,
    val title: String,
    val changeOfJourneyTitle: String,
    val eticketBulletOne: String,
    val eticketBulletTwo: String,
    val changeOfJourneyEticketBulletTwo: String,
    val collectionTicketBulletOne: String,
    val collectionTicketBulletTwo: String,
)
