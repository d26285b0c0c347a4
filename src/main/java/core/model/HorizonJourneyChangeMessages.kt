/*
 * Groups ten required text fields, paired as header/preamble or message/link text, for viable,
 * non-viable, reservation-only and no-seat journey changes.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any is absent.
 */
@Serializable
data class HorizonJourneyChangeMessages(
    val horizonNonViableMessage: String,
    val horizonNonViableLinkText: String,
    val horizonViableMessage: String,
    val horizonViableLinkText: String,
    val horizonJourneyUpdateHeader: String,
    val horizonJourneyUpdatePreamble: String,
    val horizonReservationOnlyChangeHeader: String,
    val horizonReservationOnlyChangePreamble: String,
    val horizonNoSeatHeader: String,
    val horizonNoSeatMessage: String,
)
