package co.uk.peldemex.screen.seatmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragment.base.BaseScreenFragment
import kotlinx.android.synthetic.main.fragment_coach_information.*
import uk.co.icectoc.customer.R

class CoachInformationFragment : BaseScreenFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coach_information, container, false)
    }
    var currentCoachId: String = ""

    /**
     * Updates for any coach other than currentCoachId are ignored; a null coachId never matches.
     */
    fun updateAvailability(coachId: String?, available: Int, availableMessage: String?) {
        if (currentCoachId == coachId) {
            // A supplied message wins; only when it is null is the available count formatted into
            // the default text.
            seatAvailabilityInformation.text = availableMessage
                    ?: resources.getString(R.string.seats_available, available.toString())
        }
    }
}
