/*
 * Enumerates reasons a journey change is ineligible; encoding and decoding go through a custom
 * serializer instead of the default enum handling.
 */
package core.model.shared

import app.model.codec.ChangeOfJourneyIneligibleReasonSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ChangeOfJourneyIneligibleReasonSerializer::class)
enum class ChangeOfJourneyIneligibleReason {
    COJ_LEAD_TIME_EXCEEDED,
    REFUND_REQUESTED,
    TICKET_TYPE_NOT_COJ_ELIGIBLE,
    NOT_ETICKET_FULFILLED,
    UNKNOWN,
}
