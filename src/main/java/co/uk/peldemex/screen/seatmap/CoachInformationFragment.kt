/*
 * Panel showing the coach being viewed and how many of its seats are free. setupCoachMode records
 * the coach and shows a loading text. Later updateAvailability calls fill in the count only for
 * the coach most recently set up, so replies for any other coach are ignored.
 */
package co.uk.peldemex.screen.seatmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.fragment.base.BaseScreenFragment
import kotlinx.android.synthetic.main.fragment_coach_information.*
import uk.co.icectoc.customer.R

class CoachInformationFragment : BaseScreenFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coach_information, container, false)
    }
    var currentCoachId: String = ""

    /**
     * Shows [coachId] and waits for its availability; [seatsSelectedCount] seats are chosen so far.
     */
    fun setupCoachMode(coachId: String, seatsSelectedCount: Int) {
        currentCoachId = coachId
        // requireView throws IllegalStateException if the view is not created yet, so call this
        // only after onCreateView.
        requireView().findViewById<TextView>(R.id.coachId).text = resources.getString(R.string.coach_name, coachId)
        seatAvailabilityInformation.text = resources.getString(R.string.loading_available_seats)
    }

    /**
     * A non-null availableMessage wins; otherwise the count is formatted, e.g. available 3 shows
     * seats_available filled with "3".
     */
    fun updateAvailability(coachId: String?, available: Int, availableMessage: String?) {
        if (currentCoachId == coachId) {
            seatAvailabilityInformation.text = availableMessage
                    ?: resources.getString(R.string.seats_available, available.toString())
        }
    }
}
