package helpers

import confirmation.EvleTraDetails

/**
 * Whether the review screen may offer changes to the booking's seat reservations.
 */
class ReservationEditHelper(private val evleTraDetails: EvleTraDetails) {

    /**
     * True when the reservations can be changed here. A digitally flexed journey keeps the seats
     * of the original booking, so its reservation codes are unavailable for change.
     */
    fun unavailableReservationCodes(): Boolean = evleTraDetails.journeyReview?.isDigitalFlexing != true
}
