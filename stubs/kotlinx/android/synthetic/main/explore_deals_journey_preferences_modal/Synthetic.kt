// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout explore_deals_journey_preferences_modal.
package kotlinx.android.synthetic.main.explore_deals_journey_preferences_modal

import android.view.View
import androidx.fragment.app.Fragment
import uk.co.icectoc.customer.R

val Fragment.dialog_preferences_close: View
    get() = requireView().findViewById<View>(R.id.dialog_preferences_close) as View
