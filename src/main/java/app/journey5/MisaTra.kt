/*
 * Declares journey removal, a spotlight lookup returning MissedTrainCardType or null, conversion
 * to search parameters, and tracking of one selected journey.
 */
package app.journey5

import journey2.Journey2

interface MisaTra {
    fun removeJourney(journey: Journey2)
    fun findJourneySpotlight(journey: Journey2): MissedTrainCardType?
    fun toJourneyViewModel(journey: Journey2): app.fare.search.SyteRoRequestParameters
    fun isJourneySelected(): Boolean
    fun setJourneySelected(isSelected: Boolean)
    fun setSelectedJourney(journey: Journey2)
    fun getSelectedJourney(): Journey2?
}
