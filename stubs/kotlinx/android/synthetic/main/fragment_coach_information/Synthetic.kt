// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout fragment_coach_information.
package kotlinx.android.synthetic.main.fragment_coach_information

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import uk.co.icectoc.customer.R

val Fragment.seatAvailabilityInformation: TextView
    get() = requireView().findViewById<View>(R.id.seatAvailabilityInformation) as TextView
