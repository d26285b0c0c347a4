/*
 * Contract for creating a reservation from fare and journey details. When omitted, the journey
 * defaults to null and the bank-card flag to false.
 */
package `in`

import core.model.review.JourneyReview
import journey2.Journey2
import app.booking.ui.Result

interface ReviewJourneyRepository {
    suspend fun makeReservation(
        journeyNumber: String,
        fareBasis: String,
        portionOfTravel: String?,
        journeyClientData: String?,
        journey: Journey2? = null,
        paymentsMadeWithAUSBankCard: Boolean = false
    ): Result<JourneyReview>
}
