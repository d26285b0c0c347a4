/*
 * Lists reasons a ticket is not eligible for cashback; the custom
 * NotEligibleForCashbackReasonSerializer, not the default enum serializer, handles its encoding
 * and decoding.
 */
package core.model.pelraRex

import kotlinx.serialization.Serializable
import app.zenlerel.NotEligibleForCashbackReasonSerializer

@Serializable(NotEligibleForCashbackReasonSerializer::class)
enum class NotEligibleForCashbackReason {
  TICKETNOTELIGIBLE,
  TICKETCANCELLED,
  OUTOFVALIDITYPERIOD,
  TICKETALREADYREGISTERED,
  ISCBETICKET,
  UNKNOWN;
}
