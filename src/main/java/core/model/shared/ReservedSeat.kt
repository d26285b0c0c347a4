package core.model.shared

import com.google.android.gms.internal.mlkit_vision_barcode.a_2
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so partial data still deserializes; isValid checks coach and seat
 * number.
 */
@Serializable
data class ReservedSeat(
    val attributes: Attributes? = null,
    val coachId: String? = null,
    val isCountedPlace: Boolean? = null,
    val seatNumber: String? = null
) {
    /**
     * Checks if the current seat/space is a wheelchair space
     */
    val isWheelchairSpace: Boolean
        get() = attributes?.wheelchairSpace == true

    /**
     * Checks if the current seat/space is a companion seat
     */
    val isCompanionSeat: Boolean
        get() = attributes?.wheelchairCompanionSeat == true

    /**
     * Validates that the reserved seat has all required data to be usable
     */
    fun isValid(): Boolean {
        // Null and empty both fail; attributes and isCountedPlace are not checked.
        return !coachId.isNullOrEmpty() && !seatNumber.isNullOrEmpty()
    }

    // Text is built from the coach and seat number only
    override fun toString(): String = a_2.e(coachId, seatNumber)
}
