/*
 * Contract for finding, fetching, updating, searching and clearing journeys. It also registers
 * Refreshable listeners and JourneyCallback callbacks.
 */
package app.journey5

import core.model.sytero.JourneyDirection
import journey2.HomeScreenJourneys
import journey2.Journey2
import journey2.JourneysToDisplay

interface JourneyRepository {
    fun findJourney(listener: TransactionsListener? = null): HomeScreenJourneys?
    fun requestJourney(transactionNumber: String, journeyNumber: Int, direction: String?, callback: JourneyCallback?): Journey2?
    fun addCallback(callback: JourneyCallback)
    fun selectJourney(listener: TransactionsListener)
    fun registerListener(listener: Refreshable)
    fun removeListener(listener: Refreshable)
    /**
     * Filters by an optional direction, a transaction number and a list of UTNs, and returns a
     * cached journey with its fetch time, or null.
     */
    fun searchJourneys(direction: JourneyDirection?, transactionNumber: String, utns: List<String>): CachedJourneyWithTimeFetched?
    fun clearJourneys()
    fun removeJourneys(origins: List<String>)
    /**
     * fetchJourney defaults to refresh = false, while setJourney defaults to refresh = true.
     */
    fun fetchJourney(listener: TransactionsListener? = null, refresh: Boolean = false): JourneysToDisplay?
    fun updateJourney(journeys: Journey2, listener: TransactionsListener? = null): Journey2?
    fun setJourney(listener: TransactionsListener? = null, refresh: Boolean = true)

    /** The other direction of [journey]'s booking (same transaction and journey number), or null for a one-way journey. */
    fun getReturnJourney(journey: Journey2, listener: TransactionsListener? = null): Journey2? =
        fetchJourney(listener)?.allJourneys()?.firstOrNull {
            // A match needs an equal transaction number and an equal journey number, but a
            // different direction. The first match in allJourneys order is returned, and a null
            // fetch result also gives null.
            it.transactionNumber == journey.transactionNumber && it.journeyNumber == journey.journeyNumber &&
                it.journeyDirection != journey.journeyDirection
        }
}
