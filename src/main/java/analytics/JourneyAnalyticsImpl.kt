/*
 * Turns journey search, cart and purchase data into string-keyed parameter maps and sends each map
 * as one named event through the EventTracker. Every method first checks the SettingsStore flag
 * and sends nothing when it is off. Cart update and purchase item build a journey summary from the
 * review plus route data and copy route, passenger and journey values from it. Purchase reads
 * pricing and voucher data straight from the review, and search first maps the query to a journey.
 * Every event carries a timestamp taken from the current clock.
 */
package analytics

import androidx.appcompat.widget.n_2
import app.config.SettingsStore
import app.network.EventTracker
import app.search2.TicketType2
import app.fare.search.SyteRoQuery
import app.sytero.synorio.SynorioJourneyMapper
import app.sytero.synorio.SearchFormHolder
import app.sytero.synorio.SynorioJourneyTorneNo
import app.sytero.synorio.LegFormatter
import util.letBoth
import core.model.review.JourneyReview
import torrarix.TorraRixRepository
import datetime.DateFormats
import timeformat.TimeFormat as TimeFormats
import app.util.format
import timestamp.formatTimestamp

class JourneyAnalyticsImpl(
    private val config: SettingsStore,
    private val tracker: EventTracker
) : JourneyAnalytics {

    /**
     * The transaction number fills both the sales transaction and cart id keys, and the journey
     * count is always the number 1.
     */
    override fun trackPurchase(transactionNumber: String, journeyReview: JourneyReview) {
        if (config.isEnabled) {
            val parameters: HashMap<String, Any?> = hashMapOf(
                "sales_transaction_number" to transactionNumber,
                "shopping_cart_id" to transactionNumber,
                "purchase_status" to "confirmed",
                "purchase_source_type" to "mobile",
                "no_of_journeys" to 1,
                "total_price" to journeyReview.pricing.totalToPayInPoundsForAnalytics,
                "timestamp" to System.currentTimeMillis().formatTimestamp().toString()
            )

            // Codes and values come from the same breakdown in the same order, so position i in
            // each list describes the same voucher.
            val voucherCodes = journeyReview.pricing.eVoucherSpend?.breakdown?.map { it.code }
            // Pennies are divided by 100.0 to give pounds as a Double, so 250 pennies report 2.5.
            // A null spend or breakdown makes both lists null.
            val voucherValues = journeyReview.pricing.eVoucherSpend?.breakdown?.map { it.valueAppliedInPennies / 100.0 }

            // Voucher fields are only added when both codes and values are present
            letBoth(voucherCodes, voucherValues) { codes, values -> parameters["voucher_code"] = codes; parameters["voucher_value"] = values }
            tracker.trackEventWithParams("purchase", parameters)
        }
    }

    /**
     * journeyTorneNo may be null, and then neither leg gets a route restriction.
     */
    override fun trackCartUpdate(transactionNumber: String, journeyReview: JourneyReview, journeyTorneNo: SynorioJourneyTorneNo?) {
        if (config.isEnabled) {
            val journeySummary = n_2(journeyReview, journeyTorneNo)
            val parameters: HashMap<String, Any?> = hashMapOf(
                "basket_route" to journeySummary.i(),
                "price" to journeyReview.pricing.totalToPayInPoundsForAnalytics,
                "adult_passengers" to journeySummary.n(),
                "child_passengers" to journeySummary.o(),
                "outbound_journey" to journeySummary.p(),
                "basket_url" to "",
                "operations" to "add"
            )

            val outboundJourney = journeyReview.journeyDetails.outbound
            val outboundTicket = journeyReview.journeyDetails.ticketDetails.outbound
            val outboundRouteRestriction = journeyTorneNo?.outbound?.routeRestriction
            // The outbound call passes false as its last argument, while the inbound call below
            // passes true.
            val outbound = journeySummary.k(outboundJourney, outboundTicket, outboundRouteRestriction, false)

            // When the review has no inbound journey, inbound stays null and listOfNotNull drops
            // it, so the cart list holds only the outbound leg.
            val inbound = journeyReview.journeyDetails.inbound?.let {
                val inboundTicket = journeyReview.journeyDetails.ticketDetails.inbound
                val inboundRouteRestriction = journeyTorneNo?.inbound?.routeRestriction
                journeySummary.k(it, inboundTicket, inboundRouteRestriction, true)
            }

            // Each leg is rendered by LegFormatter and the results are joined with commas. The
            // next step wraps them in brackets, so two legs give "[A, B]".
            val legList = listOfNotNull(outbound, inbound).joinToString(", ", transform = LegFormatter)

            parameters["cart_list"] = "[$legList]"
            parameters["shopping_cart_id"] = transactionNumber
            parameters["cart_source_type"] = "mobile"
            parameters["timestamp"] = System.currentTimeMillis().formatTimestamp().toString()
            // return_journey is added only when the summary gives a non-null value, so otherwise
            // the key is absent rather than mapped to null.
            journeySummary.q()?.let { parameters.put("return_journey", it) }
            tracker.trackEventWithParams("cart_update", parameters)
        }
    }

    /**
     * If the query cannot be mapped to a journey, the mapper yields null and no search event is
     * sent.
     */
    override fun trackSearch(parameters: SyteRoQuery, deepLinkHelper: TorraRixRepository) {
        if (!config.isEnabled) return
        SynorioJourneyMapper(SearchFormHolder(parameters)).mapSynorioJourney()?.let { synorioJourney ->
            val trackingParams: HashMap<String, Any?> = hashMapOf(
                "origin_station" to synorioJourney.originName,
                "destination_station" to synorioJourney.destinationName,
                "departure_datetime" to synorioJourney.departureTime.formatTimestamp().toString(),
                "outward_departure_type" to synorioJourney.departureTimeType,
                "journey_type" to synorioJourney.journeyType,
                "num_adults" to synorioJourney.adults,
                "num_children" to synorioJourney.children,
                "link_url" to deepLinkHelper.buildRequest(parameters).toString(),
                "search_source_type" to "mobile",
                "timestamp" to System.currentTimeMillis().formatTimestamp().toString()
            )

            // Return fields are added only for return tickets, and the ticket type is read from
            // the raw query, not from the mapped journey.
            if (parameters.ticketType == TicketType2.RETURN) {
                val returnDate = synorioJourney.returnTime
                // The return date and time are formatted separately, using the search date format
                // and the default time format.
                trackingParams["return_date"] = returnDate.local.date.format(DateFormats.SearchDate)
                trackingParams["return_time"] = TimeFormats.Default.format(returnDate.local.time)
                trackingParams["return_departure_type"] = synorioJourney.returnTimeType
            }

            tracker.trackEventWithParams("search", trackingParams)
        }
    }

    /**
     * Unlike trackCartUpdate, the route data here is non-null. journey_no is the string "1", while
     * trackPurchase sends the number 1.
     */
    override fun trackPurchaseItem(transactionNumber: String, journeyReview: JourneyReview, torneNo: SynorioJourneyTorneNo) {
        if (config.isEnabled) {
            val journeySummary = n_2(journeyReview, torneNo)
            val parameters: HashMap<String, Any?> = hashMapOf(
                "sales_transaction_number" to transactionNumber,
                "journey_no" to "1",
                "route" to journeySummary.i(),
                "price" to journeyReview.pricing.totalToPayInPoundsForAnalytics,
                "adult_passengers" to journeySummary.n(),
                "child_passengers" to journeySummary.o(),
                "outbound_journey" to journeySummary.p(),
                "timestamp" to System.currentTimeMillis().formatTimestamp().toString()
            )

            journeySummary.q()?.let { parameters.put("return_journey", it) }

            tracker.trackEventWithParams("purchase_item", parameters)
        }
    }
}
