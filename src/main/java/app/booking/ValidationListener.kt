package app.booking

import core.model.shared.Journey

/**
 * Told the outcome of validating a digitally flexed reservation: valid as it is, replaced by a new
 * reservation, or failed.
 */
interface ValidationListener {
    fun onValidationSuccess()
    fun onNewReservationFound(reservationToken: String, journey: Journey)
    fun onValidationFailure()
}

typealias ReservationValidationDelegate = ValidationListener
