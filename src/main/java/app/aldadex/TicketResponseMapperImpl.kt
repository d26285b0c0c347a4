/*
 * Builds review details from imported ticket responses. Barcode responses go through
 * buildBarcodeTicket, and CTR responses are assembled inline. Both paths decode an optional
 * override journey signature through parseJourneyOverrides, which looks up station names in the
 * stations cache and formats times with the date formatter. Every displayed field prefers the
 * value decoded from the signature and falls back to the response, so a missing or unparseable
 * signature leaves the response data as it is.
 */
package app.aldadex

import app.booking.ParsedJourneySignature as JourneySignatureParts
import app.booking.parseJourneySignature
import app.stations.StationsCache
import app.stations.StationsSource
import text.StringUtils
import app.pelrarex.ImportedTicketWrapper
import app.zenlerel.PelraRexInput
import app.util.DiscountUtils
import core.model.Station
import core.model.StationsResponse
import core.model.sytero.TicketType
import core.model.pelraRex.ImportedBarcodeTicketResponse
import core.model.pelraRex.ImportedCtrTicketResponse
import core.model.pelraRex.Passengers
import journey2.JourneySummary
import journey2.PelraRexReviewJourneyDetails as PelraRexReview
import journey2.PelraRexReviewJourneyDirection

class TicketResponseMapperImpl(
  formatter: DateFormatterImpl,
  stationsCache: StationsCache
) : TicketResponseMapper {
  private val formatter: DateFormatter = formatter
  private val stationsProvider: StationsSource = stationsCache
  /**
   * No overrides are passed: signature and fallback ticket are null, so every field comes from the
   * response.
   */
  override fun mapBarcodeTicket(barcodeTicketData: ImportedBarcodeTicketResponse): PelraRexReview {
    return buildBarcodeTicket(
      response = barcodeTicketData,
      signature = null,
      importDecision = null
    )
  }

  /**
   * Dispatches on the runtime type of the wrapped response. Any PelraRexInput that is neither
   * barcode nor CTR ends in an IllegalStateException.
   */
  override fun mapTicketWithOverrides(ticketResponseWithOverrides: ImportedTicketWrapper): PelraRexReview {
    val ticketResponse: PelraRexInput = ticketResponseWithOverrides.ticketResponse
    if (ticketResponse is ImportedBarcodeTicketResponse) {
      return buildBarcodeTicket(
        response = ticketResponse,
        signature = ticketResponseWithOverrides.outboundOverride,
        importDecision = ticketResponseWithOverrides.fallbackTicket
      )
    }
    if (ticketResponse is ImportedCtrTicketResponse) {
      val importedTicketResponse: ImportedCtrTicketResponse = ticketResponse
      val signature = ticketResponseWithOverrides.outboundOverride
      val returnSignature = ticketResponseWithOverrides.inboundOverride
      val importDecision = ticketResponseWithOverrides.fallbackTicket
      // The departure time is always formatted here. Arrival may be absent, and then it stays null
      // unless the signature supplies one.
      val firstDeparture = importedTicketResponse.departureDateTime
      val formattedFirstDeparture: String = formatter.formatTimeFromString(firstDeparture)
      val arrivalDateTime: String? = importedTicketResponse.arrivalDateTime
      val finalFormattedFirstArrival: String? =
        arrivalDateTime?.let { formatter.formatTimeFromString(it) }
      val ticketSummary: String = describePassengers(
        passengers = importedTicketResponse.passengers,
        ticketTitle = importedTicketResponse.ticketName
      )
      val journeySummary: JourneySummary = DiscountUtils.buildJourneySummary(importedTicketResponse)
      val formattedDate: String = formatter.formatRelativeDateTime(firstDeparture)
      // Outbound fields resolve in order: first the value decoded from the override signature,
      // then the response. For example, if the signature's origin code matches no station, the
      // departure falls back to journeySummary.departingStation.
      val outboundInfo = parseJourneyOverrides(signature)
      val departureStationName: String =
        outboundInfo?.departureStation ?: journeySummary.departingStation
      val arrivalStation: String = journeySummary.arrivalStation
      val destinationStationName: String = outboundInfo?.arrivalStation ?: arrivalStation
      val outBoundValidity: String = outboundInfo?.validity ?: formattedDate
      val outboundDepartureTime: String? = outboundInfo?.departureTime ?: formattedFirstDeparture
      val outboundArrivalTime: String? = outboundInfo?.arrivalTime ?: finalFormattedFirstArrival
      // The override signature itself wins over the response's outbound signature. With neither
      // present, the value is null.
      val outBoundJourneySignature: String? =
        signature ?: importedTicketResponse.journeySignatures?.outboundSignature
      // The cashback reason comes from the fallback ticket when it has one, and otherwise from the
      // response. A fallback ticket whose reason is null still falls through to the response.
      return PelraRexReview(
        ticketName = ticketSummary,
        summary = journeySummary,
        notEligibleForCashbackReason = importDecision?.notEligibleForCashbackReason ?: importedTicketResponse.notEligibleForCashbackReason,
        outbound = PelraRexReviewJourneyDirection(
          departingStation = departureStationName,
          arrivalStation = destinationStationName,
          validity = outBoundValidity,
          departureTime = outboundDepartureTime,
          arrivalTime = outboundArrivalTime,
          journeySignature = outBoundJourneySignature
        ),
        inbound =
          if (importedTicketResponse.ticketType == TicketType.RETURN) {
            // Inbound exists only for return tickets. Without a decodable inbound signature, its
            // stations are the outbound summary stations swapped and its validity reads "Return".
            // Both times stay null, because the response gives no inbound times.
            run {
              val inBoundSignature: String? =
                returnSignature ?: importedTicketResponse.journeySignatures?.inboundSignature
              val inboundInfo =
                parseJourneyOverrides(inBoundSignature)
              val inBoundDepartureStation: String = inboundInfo?.departureStation ?: arrivalStation
              val inBoundArrivalStation: String =
                inboundInfo?.arrivalStation ?: journeySummary.departingStation
              val inBoundDate: String = inboundInfo?.validity ?: "Return"
              val inBoundDepartureTime: String? = inboundInfo?.departureTime
              return@run PelraRexReviewJourneyDirection(
                departingStation = inBoundDepartureStation,
                arrivalStation = inBoundArrivalStation,
                validity = inBoundDate,
                departureTime = inBoundDepartureTime,
                arrivalTime = inboundInfo?.arrivalTime,
                journeySignature = inBoundSignature
              )
            }
          } else {
            null
          }
      )
    }
    // Reached only when the response is neither a barcode nor a CTR response.
    throw IllegalStateException("Tried to get journey data with no barcodes or CTRs")
  }

  /**
   * Builds a single-direction review; inbound is always null for barcode tickets.
   */
  private fun buildBarcodeTicket(
    response: ImportedBarcodeTicketResponse,
    signature: String?,
    importDecision: PelraRexInput?
  ): PelraRexReview {
    val validityExpiryDateTime: String = response.validityExpiryDateTime
    val departuresValidText: String =
      "Valid until " + formatter.formatRelativeDateTime(dateTimeString = validityExpiryDateTime)
    // Validity starts as "Valid until" plus the relative expiry date. It is replaced by the
    // relative departure date when the response has a departure time, so a departure on the
    // current day turns it into "Today".
    var formatStringResult2: String = departuresValidText

    response.departureDateTime?.let { it: String ->
      formatStringResult2 = formatter.formatRelativeDateTime(it)
    }
    val departureDateTime: String? = response.departureDateTime
    val finalFormattedFirstDeparture: String? =
      departureDateTime?.let { formatter.formatTimeFromString(dateTimeString = it) }

    // Arrival time stays null when the response has no arrival date-time.
    var strToString: String? = null

    response.arrivalDateTime?.let { it: String ->
      strToString = formatter.formatTimeFromString(it)
    }
    val journeyInfo =
      parseJourneyOverrides(signature)
    val originalJourneySummary: JourneySummary = DiscountUtils.buildJourneySummary(response)
    val departureStation: String =
      journeyInfo?.departureStation ?: originalJourneySummary.departingStation
    val arrivalStation: String = journeyInfo?.arrivalStation ?: originalJourneySummary.arrivalStation
    return PelraRexReview(
      ticketName = describePassengers(
        passengers = response.passengers,
        ticketTitle = response.ticketName
      ),
      summary = DiscountUtils.buildJourneySummary(response),
      notEligibleForCashbackReason = importDecision?.notEligibleForCashbackReason ?: response.notEligibleForCashbackReason,
      outbound = PelraRexReviewJourneyDirection(
        departingStation = departureStation,
        arrivalStation = arrivalStation,
        validity = (journeyInfo?.validity ?: formatStringResult2).toString(),
        departureTime = journeyInfo?.departureTime ?: finalFormattedFirstDeparture,
        arrivalTime = journeyInfo?.arrivalTime ?: strToString,
        journeySignature = signature ?: response.journeySignature
      ),
      inbound = null
    )
  }

  /**
   * Returns null for a null signature or one that parseJourneySignature cannot parse. Otherwise,
   * station names come from a CRS or NLC lookup and each may be null. Validity is the relative
   * departure date, both times are formatted as hours and minutes, and the raw signature is kept.
   */
  private fun parseJourneyOverrides(signature: String?): JourneyInfoFromSignature? {
    var signatureToReturn: JourneyInfoFromSignature? = null
    signature?.let {
      parseJourneySignature(it)?.let { parts: JourneySignatureParts ->
        val stationsResponse: StationsResponse = stationsProvider.getStations()
        val originFromSignature: String? = findStationName(
          response = stationsResponse,
          crsOrNlc = parts.originCrsOrNlc
        )
        val destinationFromSignature: String? = findStationName(
          response = stationsResponse,
          crsOrNlc = parts.destinationCrsOrNlc
        )
        // Validity and departure time both come from the signature's departure date-time, so they
        // are null together.
        val validityFromSignature: String? = parts.departureDateTime?.value?.let { departureDate ->
          formatter.formatRelativeDate(departureDate)
        }
        val departureTimeFromSignature: String? = parts.departureDateTime?.let { departureDate ->
          formatter.formatTime(departureDate.value)
        }
        val arrivalTimeFromSignature: String? = parts.arrivalDateTime?.let { arrivalDate ->
          formatter.formatTime(arrivalDate.value)
        }
        signatureToReturn = JourneyInfoFromSignature(
          originFromSignature,
          destinationFromSignature,
          validityFromSignature,
          departureTimeFromSignature,
          arrivalTimeFromSignature,
          signature
        )
      }
    }
    return signatureToReturn
  }

  companion object {
    /**
     * Adds adults and children and puts the count before the ticket name. For example, 2 adults
     * and 1 child with "Off-Peak Return" give "3x Off-Peak Return".
     */
    fun describePassengers(passengers: Passengers, ticketTitle: String): String {
      val details = passengers
      val numberOfAdults: Int = details.numberOfAdults
      val numberOfPassengers: Int = numberOfAdults + details.numberOfChildren
      return "${numberOfPassengers}x $ticketTitle"
    }

    /**
     * Returns null for a null or blank code. It tries the code as a CRS first and then as an NLC,
     * and also returns null when no station matches or the match has a blank name.
     */
    fun findStationName(
      response: StationsResponse,
      crsOrNlc: String?
    ): String? {
      if (crsOrNlc == null || StringUtils.isBlank(crsOrNlc)) {
        return null
      }
      val station: Station? = DiscountUtils.findStationByCrs(
        stations = response,
        crs = crsOrNlc
      ) ?: DiscountUtils.findStationByNlc(
        stations = response,
        nlc = crsOrNlc
      )
      val name = station?.name
      return if (name == null || StringUtils.isBlank(name)) {
        null
      } else {
        name
      }
    }
  }
}
