// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout fragment_time_picker_pop_up.
package kotlinx.android.synthetic.main.fragment_time_picker_pop_up

import android.view.View
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import co.uk.peldemex.view.CustomSwitch
import uk.co.icectoc.customer.R

val Fragment.dateTimeSelectionV2Tabs: CustomSwitch
    get() = requireView().findViewById<View>(R.id.dateTimeSelectionV2Tabs) as CustomSwitch

val Fragment.travelTimesV2TimePicker: TimePicker
    get() = requireView().findViewById<View>(R.id.travelTimesV2TimePicker) as TimePicker
