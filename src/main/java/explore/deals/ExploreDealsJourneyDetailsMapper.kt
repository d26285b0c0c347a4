/*
 * Converts fare-search responses into ExploreDealsJourneyDetails. map requires an outbound
 * response, converts each fare option with toJourney and passes available hours through unchanged,
 * treating inbound the same way when present. toJourney resolves stations against the cached list
 * and picks the cheapest ticket for the configured account. A missing outbound response, an
 * unknown station or a journey without tickets throws ServiceBindException and aborts the whole
 * mapping.
 */
package explore.deals

import core.model.Station
import core.model.shared.StationResponse
import core.model.silverSeek.JourneyFareOption
import core.model.silverSeek.SilverSeekJourneyFaresResponse
import app.service.ServiceBindException
import app.config.ConfigManager
import app.config.SettingsStore
import app.stations.StationsCache
import app.stations.StationsSource
import app.booking3.JourneyFormatter
import app.time.TimeUtils

class ExploreDealsJourneyDetailsMapper(
    stationsCache: StationsCache,
    configManager: ConfigManager,
) : ExploreDealsJourneyDetailsFactory {
    /**
     * The constructor arguments are kept only through their StationsSource and SettingsStore
     * types, which are all this class uses.
     */
    private val stationRepository: StationsSource = stationsCache
    private val fareSettings: SettingsStore = configManager

    override fun map(
        outboundApiResponse: SilverSeekJourneyFaresResponse?,
        inboundApiResponse: SilverSeekJourneyFaresResponse?,
    ): ExploreDealsJourneyDetails {
        val outboundApiResponseNotNull = outboundApiResponse
            ?: throw ServiceBindException("Null outbound journey")
        val outboundExploreDealsJourneys = outboundApiResponseNotNull.journeys.map { it.toJourney() }
        val outboundExploreDealsAvailableHours = outboundApiResponseNotNull.availableHours

        // Safe calls leave both inbound values null when there is no inbound response or no
        // journey list, instead of throwing like the outbound side.
        val inboundExploreDealsJourneys = inboundApiResponse?.journeys?.map { it.toJourney() }
        val inboundExploreDealsAvailableHours = inboundApiResponse?.availableHours

        return ExploreDealsJourneyDetails(
            outboundExploreDealsJourneys = outboundExploreDealsJourneys,
            outboundExploreDealsAvailableHours = outboundExploreDealsAvailableHours,
            inboundExploreDealsJourneys = inboundExploreDealsJourneys,
            inboundExploreDealsAvailableHours = inboundExploreDealsAvailableHours,
        )
    }

    private fun StationResponse.findStation(): Station {
        return stationRepository.getStations().stations
            .find { it.crs != null && it.crs == crs || it.nlc != null && it.nlc == nlc }
            ?: throw ServiceBindException("Could not retrieve station from station $displayName")
    }

    /**
     * availableHour comes from the fare option itself. durationAndChanges joins the formatted
     * duration and the changes text with ", ". isLner is true only for operator code "GR". The
     * ticket is the one with the lowest total in pennies for the configured account id.
     */
    private fun JourneyFareOption.toJourney(): ExploreDealsJourney {
        return ExploreDealsJourney(
            journeyId = journey.id,
            originStation = journey.originStation.findStation(),
            destinationStation = journey.destinationStation.findStation(),
            departureDateTime = TimeUtils(JourneyFormatter.parseDateTimeMillis(journey.departureTime)),
            arrivalDateTime = TimeUtils(JourneyFormatter.parseDateTimeMillis(journey.arrivalTime)),
            durationAndChanges = "${JourneyFormatter.formatMinutesAsHoursMinutes(journey.durationInMinutes)}, " +
                JourneyFormatter.formatLegsAsChanges(journey.legs),
            isLner = if (journey.primaryTrainOperator.code == "GR") true else false,
            availableHour = availableHour,
            ticket = journey.tickets.minByOrNull { it.getTotalToPayInPennies(fareSettings.accountId) }
                ?: throw ServiceBindException("No tickets found"),
        )
    }
}
