/*
 * Maps the presenter's calls onto the screen's own methods through default methods, so an
 * implementer supplies only the abstract members. Several defaults copy lists into an ArrayList
 * because the screen methods take one. Coach jumps and coach-id updates both go through
 * runJavascript, and openCoachSelection requires the implementer to be an Activity.
 */
package seatmap

import android.app.Activity
import android.content.Intent
import co.uk.peldemex.screen.seatmap.CoachSelectionActivity
import core.model.Seat
import core.model.SeatAvailabilityResponse

/**
 * The seat map of a booking (HTML page in a web view). The screen implements the first group; the
 * presenter's calls (second group) are turned into them here.
 */
interface SeatMapView : app.seatmap2.SeatMapView {
    fun renderSeats(seats: ArrayList<Seat>?)
    fun onSeatSelected(coachId: String, seatId: String)
    fun loadSeatMap(webContent: String)
    fun refreshSeats(seats: ArrayList<Seat>?, sharedSeats: List<Seat>)
    fun showCoach(coachId: String, seatsSelectedCount: Int)
    fun showSharedSeats(sharedSeats: List<Seat>)
    fun removeSeats(removedSeats: List<Seat>)
    fun updateButtons(isEditingSeats: Boolean, isSharedMode: Boolean)
    fun updateTitle(isEditingSeats: Boolean)
    fun showAvailability(
        coachId: String,
        seatAvailabilityResponse: SeatAvailabilityResponse,
        selectedSeatsMode: Boolean,
        availableSeatsCount: Int,
        isSelectedSeatAvailableForSale: Boolean,
    )
    fun showSocialDistancingDialog(content: String)
    fun showConfirmationDialog()
    /** Scrolls the page to the coach it is given. */
    fun runJavascript(javascript: String)
    fun close()

    fun showLoading() = setLoading3(true)
    fun hideLoading() = hideLoading3()
    /**
     * The presenter's list is copied into a new ArrayList, so the screen gets its own instance.
     */
    override fun showSeats(seats: List<Seat>) = renderSeats(ArrayList(seats))
    override fun closeSelf() = close()
    /**
     * useHtmlFallback is not read, so only the coach id reaches runJavascript.
     */
    override fun updateCoachId(coachId: String, useHtmlFallback: Boolean) = runJavascript(coachId)
    fun jumpToCoachOnLoad(coachId: String) = runJavascript(coachId)
    fun showShareSeats(seats: List<Seat>) = showSharedSeats(seats)
    fun onSelectedSeatChanged(seats: List<Seat>) = renderSeats(ArrayList(seats))
    fun updateSeatCount(coachId: String, seatCount: Int) = showCoach(coachId, seatCount)
    fun renderSeatSelection(seats: List<Seat>, sharedSeats: List<Seat>) = refreshSeats(ArrayList(seats), sharedSeats)
    fun renderTrain(webContent: String) = loadSeatMap(webContent)
    fun onRemovedSeatsFetched(removedSeats: List<Seat>) = removeSeats(removedSeats)
    fun showSocialDistancingAlert(message: String) = showSocialDistancingDialog(message)
    fun propagateUpdatedSeatReservations() = showConfirmationDialog()

    /**
     * Retitles the screen for the edit state and always passes true as updateButtons' second
     * argument.
     */
    fun updateSeatMapEditState(editMode: Boolean) {
        updateTitle(editMode)
        updateButtons(editMode, true)
    }

    /**
     * The toggle visibility goes in as updateButtons' second argument, the one that
     * updateSeatMapEditState fixes to true.
     */
    fun onEditModeStateChanged(editModeEnabled: Boolean, editModeToggleVisible: Boolean) =
        updateButtons(editModeEnabled, editModeToggleVisible)

    /** A coach not valid for the ticket comes with no extrapolation: its seats are shown as not for sale. */
    fun renderCoachSeatAvailability(
        coachId: String,
        seatAvailability: SeatAvailabilityResponse,
        isFirstClass: Boolean,
        availableSeatsCount: Int,
        extrapolateUnavailableSeats: Boolean,
    ) = showAvailability(coachId, seatAvailability, extrapolateUnavailableSeats, availableSeatsCount, extrapolateUnavailableSeats)

    fun openCoachSelection() {
        // The cast fails for any implementer that is not an Activity. The coach list then opens
        // with an intent that carries no extras.
        val activity = this as Activity
        activity.startActivity(Intent(activity, CoachSelectionActivity::class.java))
    }
}
