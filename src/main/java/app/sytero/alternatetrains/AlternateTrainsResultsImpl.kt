/*
 * Picks the cheapest ticket from one fare search, measured against the original journey's live
 * departure. Both members rebuild their candidate list on every access. They filter the response's
 * outbound journeys by departure time with DateTimeUtils.isChronological, then pass the survivors
 * and the configured account id to cheapestTicketFor. When the journey has no live departure time,
 * cheapestTicketFor gets an empty list.
 */
package app.sytero.alternatetrains

import app.booking.DateTimeUtils
import app.config.SettingsStore
import app.util.cheapestTicketFor
import app.util.departureTimeOf
import core.model.sytero.SyteRoResponse
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketResponse
import journey2.Journey2
import app.time.TimeUtils as TimeInstant

/**
 * cutoffTime is the clock reading taken when the search succeeded. The provider compares it with
 * the reservation window to decide whether these results may still be reused.
 */
class AlternateTrainsResultsImpl(
    override val syteRoResponse: SyteRoResponse,
    val cutoffTime: Double,
    val originalJourney: Journey2,
    val configManager: SettingsStore
) : AlternateTrainsResults {

    val utils = DateTimeUtils()

    override val cheapestTicket: TicketResponse?
        get() {
            val windowEndTime = originalJourney.liveDepartureTimeWithFallback
            val journeys = if (windowEndTime == null) {
                emptyList<JourneyFareResponse>()
            } else {
                syteRoResponse.outboundJourneys.filter { journey ->
                    val journeyDepartureTime = journey.departureTimeOf()
                    utils.isChronological(windowEndTime.toDateTimeTz(), journeyDepartureTime.toDateTimeTz())
                }
            }
            return journeys.cheapestTicketFor(configManager.accountId)
        }

    override fun getTicketFor(time: TimeInstant): TicketResponse? {
        val windowEndTime = originalJourney.liveDepartureTimeWithFallback
        val journeys = if (windowEndTime == null) {
            emptyList<JourneyFareResponse>()
        } else {
            syteRoResponse.outboundJourneys.filter { journey ->
                val journeyDepartureTime = journey.departureTimeOf()
                utils.isChronological(time.toDateTimeTz(), journeyDepartureTime.toDateTimeTz(), windowEndTime.toDateTimeTz())
            }
        }
        return journeys.cheapestTicketFor(configManager.accountId)
    }
}
