/*
 * Contract for turning a transactions response and cached ticket data into Journey2 values,
 * display lists, detail views and seat summaries. Most builders take the same response and a list
 * of nullable cached tickets. createJourney, createJourneyFromReference and replaceJourney may
 * return null, while createTimedJourney and findPrice have non-null return types.
 */
package app.journey5

import core.model.CachedObviVioDataResponse
import core.model.TrainInformationResponse
import core.model.TransactionsResponse
import core.model.sytero.TicketClass
import core.model.shared.ReservedSeat
import journey2.HomeScreenJourneys
import journey2.Journey2
import journey2.JourneysToDisplay
import journey2.LegWithLiveInformation
import taltenex.JourneyLegInformation
import taltenex.TalteNex

interface JourneyFactory {
    fun extractTickets(transactionsResponse: core.model.TransactionsResponse): ArrayList<String>
    fun selectTickets(tickets: List<LegWithLiveInformation?>, journies: TicketClass): ArrayList<JourneyLegInformation>
    /**
     * Picks the journey by transaction number and journey number; the transaction number and
     * station CRS may both be null.
     */
    fun createJourney(transactionsResponse: TransactionsResponse, tickets: ArrayList<CachedObviVioDataResponse?>, transactionNumber: String?, journeyNumber: Int, stationCrs: String?): Journey2?
    fun createTimedJourney(transactionsResponse: TransactionsResponse, tickets: ArrayList<CachedObviVioDataResponse?>, timestamp: Double?): JourneysToDisplay
    /**
     * Picks the journey by collection reference instead of by transaction and journey number; the
     * reference may be null.
     */
    fun createJourneyFromReference(transactionsResponse: TransactionsResponse, collectionReference: String?, tickets: ArrayList<CachedObviVioDataResponse?>): Journey2?
    fun toDetails(journeyWithTime: Journey2): TalteNex
    fun findPrice(transactionsResponse: TransactionsResponse, tickets: ArrayList<CachedObviVioDataResponse?>): HomeScreenJourneys
    /**
     * Takes an existing journey as originJourney and returns a journey built from the given
     * response in its place, or null.
     */
    fun replaceJourney(transactionsResponse: TransactionsResponse, tickets: ArrayList<CachedObviVioDataResponse?>, originJourney: Journey2): Journey2?
    fun buildSeatSummary(tickets: List<ReservedSeat>, useGroup: Boolean, details: TrainInformationResponse?, coach: TicketClass): String
}
