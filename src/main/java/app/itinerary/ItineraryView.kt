/*
 * Declares the callbacks that itinerary presenters use to drive the screen, covering loading,
 * empty states, segments, promotions and notices.
 */
package app.itinerary

import app.booking.ui.ReservationKind
import journey2.LegCallingPointsUpdate
import app.presenter.MvpView
import core.model.DoorToDoorItineraryPromotion
import taltenex.TalteNex
import taltenex.JourneyLegInformation

interface ItineraryView : MvpView {
    fun showItinerary(
        journeyInfo: TalteNex,
        hasPromotion: Boolean,
        hasDoorToDoor: Boolean,
        hasAdvertising: Boolean
    )

    fun showSegments(
        legs: List<JourneyLegInformation>,
        hasTripSummary: Boolean,
        journeyTitle: ReservationKind?
    )

    /**
     * The tap handler is a DoorToDoorTapAction, so the view can invoke it directly when the
     * promotion is tapped.
     */
    fun showDoorToDoorPromotion(
        promotion: DoorToDoorItineraryPromotion,
        onDoorToDoor: DoorToDoorTapAction
    )

    fun hideLoading()

    fun clearView()

    fun showNotice(title: String, lines: List<String>)

    fun showEmptyState()

    fun showItems(items: ArrayList<LegCallingPointsUpdate>)
}
