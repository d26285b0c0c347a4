/*
 * Handles a tap on the door-to-door promotion by tracking it and then opening a booking link.
 * Everything is reached through the presenter: the current journey, its return journey, the config
 * link bases and the session customer id. Their stations, leg times, passenger counts and booking
 * identifiers become query parameters on the booking link. That link is encoded into the share
 * link template and handed to the view. The action keeps no state, so each tap reads whatever
 * journey is current then.
 */
package app.itinerary

import app.analytics2.AnalyticsEvent
import app.journey.util.JourneyUtil
import app.ui.helpers.NavigationHelpers
import io.ktor.http.encodeURLParameter

/**
 * Builds the door-to-door booking link for the presenter's journey and shows it.
 */
class DoorToDoorTapAction(
    val presenter: JourneyItineraryPresenter,
) : () -> Unit {

    /**
     * Because the class is a () -> Unit, an instance can be passed to
     * ItineraryView.showDoorToDoorPromotion and called on tap. With no journey loaded, it returns
     * before any tracking or navigation.
     */
    override fun invoke() {
        val journey = presenter.journey ?: return
        // Both tracking calls run before the link is built, so the tap is recorded even if
        // building the link later fails.
        presenter.analyticsProvider.trackEvent(
            AnalyticsEvent.DoorToDoorTapped,
            presenter.buildJourneyAnalyticsParams(journey),
        )
        presenter.feedbackProvider.trackTimedEvent("door_to_door_tapped")

        val configManager = presenter.configManager
        val shareLinkBase = configManager.dynamicLinkUrl
        val bookingLinkBase = configManager.deepLinkUrl
        val sessionInfo = presenter.sessionProvider.getSessionInfo()
        val customerId = sessionInfo?.accessTokenInfo?.customerId
        val returnJourney = presenter.journeyProvider.getReturnJourney(journey, null)

        val bookingLink = NavigationHelpers.urlBuilderFrom(bookingLinkBase).apply {
            parameters.apply {
                // A missing value is appended as an empty string, so the key is still sent. The
                // same holds for dnlc, journeyDirection, and cbeId when there is no session or
                // access token.
                append("onlc", journey.startStationNlc ?: "")
                val firstLeg = journey.legs?.firstOrNull()
                // With no first leg, both on and the out* time fields are dropped. A leg without a
                // departure time keeps on but loses only the time fields.
                if (firstLeg != null) {
                    append("on", firstLeg.leg.origin.displayName)
                    JourneyUtil.departureDateTime(firstLeg)?.let { departure ->
                        append("outy", departure.date.year.toString())
                        append("outm", departure.date.month1.toString())
                        append("outd", departure.date.day.toString())
                        append("outh", departure.time.hour.toString())
                        append("outmi", departure.time.minute.toString())
                    }
                }
                append("dnlc", journey.endStationNlc ?: "")
                journey.legs?.lastOrNull()?.let { lastLeg ->
                    append("dn", lastLeg.leg.destination.displayName)
                    JourneyUtil.arrivalDateTime(lastLeg)?.let { arrival ->
                        append("iny", arrival.date.year.toString())
                        append("inm", arrival.date.month1.toString())
                        append("ind", arrival.date.day.toString())
                        append("inh", arrival.time.hour.toString())
                        append("inmi", arrival.time.minute.toString())
                    }
                }
                // ret is always sent, as y or n. The return departure fields come from the return
                // journey's first leg and are skipped when that leg or its time is missing.
                if (returnJourney != null) {
                    append("ret", "y")
                    returnJourney.legs?.firstOrNull()?.let { returnLeg ->
                        JourneyUtil.departureDateTime(returnLeg)?.let { departure ->
                            append("reouty", departure.date.year.toString())
                            append("reoutm", departure.date.month1.toString())
                            append("reoutd", departure.date.day.toString())
                            append("reouth", departure.time.hour.toString())
                            append("reoutmi", departure.time.minute.toString())
                        }
                    }
                    // Return arrival fields are left out when the return journey has no last leg or arrival time
                    returnJourney.legs?.lastOrNull()?.let { returnLeg ->
                        JourneyUtil.arrivalDateTime(returnLeg)?.let { arrival ->
                            append("reiny", arrival.date.year.toString())
                            append("reinm", arrival.date.month1.toString())
                            append("reind", arrival.date.day.toString())
                            append("reinh", arrival.time.hour.toString())
                            append("reinmi", arrival.time.minute.toString())
                        }
                    }
                } else {
                    append("ret", "n")
                }
                append("nad", journey.numberOfAdults.toString())
                append("nch", journey.numberOfChildren.toString())
                append("transactionNumber", journey.transactionNumber)
                append("journeyDirection", journey.journeyDirection ?: "")
                append("journeyNumber", journey.journeyNumber.toString())
                append("cbeId", customerId ?: "")
            }
        }.buildString()

        // Only the exact, case-sensitive <CONTAINED_LINK> token is replaced. The whole booking
        // link is percent-encoded so its own ? and & cannot split the outer URL, with spaces
        // written as %20. A template without the token is opened unchanged.
        val message = shareLinkBase.replace(
            "<CONTAINED_LINK>",
            bookingLink.encodeURLParameter(spaceToPlus = false),
            ignoreCase = false,
        )
        // The link is opened through the view, with its default web view parameters.
        presenter.view.openUrl(message)
    }
}
