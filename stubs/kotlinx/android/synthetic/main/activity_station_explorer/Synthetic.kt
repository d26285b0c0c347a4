// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_station_explorer.
package kotlinx.android.synthetic.main.activity_station_explorer

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import uk.co.icectoc.customer.R

/**
 * Each access looks the view up again, with no cache. An absent id throws rather than yielding
 * null.
 */
val Activity.loadingSpinner: View
    get() = findViewById<View>(R.id.loadingSpinner) as View

val Activity.selectedStation: TextView
    get() = findViewById<View>(R.id.selectedStation) as TextView

val Activity.stationExplorerFacilityTable: RecyclerView
    get() = findViewById<View>(R.id.stationExplorerFacilityTable) as RecyclerView

val Activity.stationExplorerToolbar: Toolbar
    get() = findViewById<View>(R.id.stationExplorerToolbar) as Toolbar

val Activity.stationSelectButton: View
    get() = findViewById<View>(R.id.stationSelectButton) as View
