package app.sytero.alternatetrains

import core.model.sytero.SyteRoResponse
import core.model.sytero.TicketResponse
import app.time.TimeUtils as TimeInstant

/**
 * Provides access to alternate train fare search results.
 */
interface AlternateTrainsResults {
    /** Returns all fare search results. */
    val syteRoResponse: SyteRoResponse?

    /**
     * Returns the cheapest ticket among the outbound journeys departing in chronological order
     * after the original journey's live departure time.
     */
    val cheapestTicket: TicketResponse?

    /**
     * Returns the cheapest ticket among the outbound journeys departing in chronological order
     * between the provided time and the original journey's live departure time.
     */
    fun getTicketFor(time: TimeInstant): TicketResponse?
}
