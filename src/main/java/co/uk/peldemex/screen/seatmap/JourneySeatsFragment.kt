/*
 * Fragment whose only work is inflating the journey seats layout. Passing false lets the fragment
 * manager attach the view to the container itself.
 */
package co.uk.peldemex.screen.seatmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragment.base.BaseScreenFragment
import uk.co.icectoc.customer.R

class JourneySeatsFragment : BaseScreenFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_journey_seats, container, false)
    }
}
