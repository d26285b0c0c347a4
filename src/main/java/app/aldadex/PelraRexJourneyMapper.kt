package app.aldadex

import app.fare.search.SyteRoRequestParameters
import app.zenlerel.PelraRexInput
import gartevio.GarteVioJourney

/**
 * Maps imported tickets and import confirmation journeys into
 * [SyteRoRequestParameters].
 */
interface PelraRexJourneyMapper {
    /**
     * Both methods build a depart-after outward search. A missing departure time falls back to now
     * plus ten minutes.
     */
    fun mapImportedTicket(ticketResponse: PelraRexInput): SyteRoRequestParameters
    fun mapJourney(journey: GarteVioJourney): SyteRoRequestParameters
}
