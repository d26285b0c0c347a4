/*
 * Runnable that points the coach information fragment at one coach. It stores the coach id, sets
 * the coach label's text and content description, and announces the change for accessibility. It
 * shows the loading message only while seats load, and otherwise clears it.
 */
package app.seatmap

import android.widget.TextView
import co.uk.peldemex.screen.seatmap.BaseSeatMapActivity
import co.uk.peldemex.screen.seatmap.CoachInformationFragment
import uk.co.icectoc.customer.R

class CoachInfoUpdater(
    private val activity: BaseSeatMapActivity,
    private val coachId: String,
    private val seatsLoading: Boolean
) : Runnable {

    override fun run() {
        // The cast throws when no fragment sits in that container, and requireView throws before
        // the fragment has a view.
        val f = activity.supportFragmentManager
            .findFragmentById(R.id.coachInformationSection) as CoachInformationFragment
        f.currentCoachId = coachId
        f.requireView().findViewById<TextView>(R.id.coachId).text =
            f.getString(R.string.coach_name, f.currentCoachId)
        f.requireView().findViewById<TextView>(R.id.coachId).contentDescription =
            "Coach ${f.currentCoachId}"
        f.requireView().findViewById<TextView>(R.id.coachId).announceForAccessibility(
            "Currently viewing coach ${f.currentCoachId}"
        )
        f.requireView().findViewById<TextView>(R.id.seatAvailabilityInformation).text =
            if (seatsLoading) f.resources.getString(R.string.loading_available_seats) else ""
    }
}
