// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_explore_deals_station_selection.
package kotlinx.android.synthetic.main.activity_explore_deals_station_selection

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import uk.co.icectoc.customer.R

val Activity.requestLocationView: View
    get() = findViewById<View>(R.id.requestLocationView) as View

val Activity.stationsRecyclerView: RecyclerView
    get() = findViewById<View>(R.id.stationsRecyclerView) as RecyclerView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
