/*
 * Declares how each transaction kind (day pass, flexi season, point-to-point and reservation-only)
 * becomes JourneyData, plus UpcomingFlexiData summaries for the two flexi kinds. Methods returning
 * lists take a whole transaction. The single-journey methods take the transaction number and flags
 * as separate arguments alongside the journey.
 */
package app.journey5

import app.booking.ui.ReservationKind
import core.model.CachedObviVioDataResponse
import core.model.DayPassTransaction
import core.model.FlexiSeasonTransaction
import core.model.PointToPointTransaction
import core.model.ReservationOnlyJourney
import core.model.ReservationOnlyTransaction
import core.model.TransactionJourney

interface JourneyDataFactory {
    fun dayPassSummary(dayPassTransaction: DayPassTransaction): UpcomingFlexiData
    fun dayPassJourneyData(dayPassTransaction: DayPassTransaction): JourneyData
    fun flexiSeasonSummary(flexiSeasonTransaction: FlexiSeasonTransaction): UpcomingFlexiData
    fun flexiSeasonJourneyData(flexiSeasonTransaction: FlexiSeasonTransaction): JourneyData
    /**
     * actionCards is nullable. fulfilmentType arrives as a String, although JourneyData stores
     * fulfilment as an Int.
     */
    fun transactionJourneyData(journey: TransactionJourney, actionCards: ArrayList<CachedObviVioDataResponse>?, transactionNumber: String, collectionReference: String?, fulfilmentType: String, isThirdPartyImport: Boolean?, hasSytano: Boolean): JourneyData
    fun pointToPointTickets(pointToPointTransaction: PointToPointTransaction, actionCards: ArrayList<CachedObviVioDataResponse>?): ArrayList<JourneyData>
    fun reservationOnlyTickets(reservationOnlyTransaction: ReservationOnlyTransaction, actionCards: ArrayList<CachedObviVioDataResponse>?): ArrayList<JourneyData>
    fun reservationOnlyJourneyData(reservationOnlyJourney: ReservationOnlyJourney, actionCards: ArrayList<CachedObviVioDataResponse>?, transactionNumber: String, isThirdPartyImport: Boolean?, hasSytano: Boolean, reservationKind: ReservationKind?): JourneyData
}
