package app.journey5

import app.booking.ui.ReservationKind
import core.model.DayPassTransaction
import core.model.FlexiSeasonTransaction
import core.model.PointToPointTransaction
import core.model.ReservationOnlyJourney
import core.model.ReservationOnlyTransaction
import core.model.TransactionJourney

interface JourneyDataFactory {
    /**
     * The summary and the JourneyData for a day pass come from separate calls on the same
     * transaction.
     */
    fun dayPassSummary(dayPassTransaction: DayPassTransaction): UpcomingFlexiData
    fun dayPassJourneyData(dayPassTransaction: DayPassTransaction): JourneyData
    fun flexiSeasonSummary(flexiSeasonTransaction: FlexiSeasonTransaction): UpcomingFlexiData
    fun flexiSeasonJourneyData(flexiSeasonTransaction: FlexiSeasonTransaction): JourneyData
    /**
     * collectionReference and transactionParentVaultId are required here, although JourneyData
     * allows a null collectionReference and parentTransactionNumber.
     */
    fun transactionJourneyData(journey: TransactionJourney, tickets: ArrayList<UpcomingTicket>, transactionCurrentVaultId: String, collectionReference: String, transactionParentVaultId: String, isEligibleForWaiveDeltaFare: Boolean?, isThirdPartyImport: Boolean): JourneyData
    /**
     * A single transaction can produce several JourneyData entries, one list element each.
     */
    fun pointToPointTickets(pointToPointTransaction: PointToPointTransaction, tickets: ArrayList<UpcomingTicket>): ArrayList<JourneyData>
    fun reservationOnlyTickets(reservationOnlyTransaction: ReservationOnlyTransaction, tickets: ArrayList<UpcomingTicket>): ArrayList<JourneyData>
    fun reservationOnlyJourneyData(reservationOnlyJourney: ReservationOnlyJourney, tickets: ArrayList<UpcomingTicket>, transactionCurrentVaultId: String, isEligibleForWaiveDeltaFare: Boolean?, isThirdPartyImport: Boolean, reservationType: ReservationKind): JourneyData
}
