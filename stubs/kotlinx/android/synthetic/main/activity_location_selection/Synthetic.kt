// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_location_selection.
package kotlinx.android.synthetic.main.activity_location_selection

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.view.CustomSwitch
import com.google.android.material.textfield.TextInputEditText
import uk.co.icectoc.customer.R

/**
 * There is no view cache, so each read repeats the lookup. A missing id throws here, while the
 * plugin returns null.
 */
val Activity.noStationsError: TextView
    get() = findViewById<View>(R.id.noStationsError) as TextView

val Activity.requestLocationView: View
    get() = findViewById<View>(R.id.requestLocationView) as View

val Activity.searchBox: TextInputEditText
    get() = findViewById<View>(R.id.searchBox) as TextInputEditText

val Activity.stationsRecyclerView: RecyclerView
    get() = findViewById<View>(R.id.stationsRecyclerView) as RecyclerView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.viaAvoidSwitch: CustomSwitch
    get() = findViewById<View>(R.id.viaAvoidSwitch) as CustomSwitch

val Activity.viaAvoidSwitchContainer: LinearLayout
    get() = findViewById<View>(R.id.viaAvoidSwitchContainer) as LinearLayout
