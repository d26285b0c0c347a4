// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_journey_selection.
package kotlinx.android.synthetic.main.activity_journey_selection

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.layout.DismissibleBannerList
import uk.co.icectoc.customer.R

/**
 * Each access repeats findViewById, with no per-Activity cache as the plugin has. A missing id
 * throws on the non-null cast instead of yielding null.
 */
val Activity.adultsContainer: LinearLayout
    get() = findViewById<View>(R.id.adultsContainer) as LinearLayout

val Activity.adultsText: TextView
    get() = findViewById<View>(R.id.adultsText) as TextView

val Activity.childrenContainer: LinearLayout
    get() = findViewById<View>(R.id.childrenContainer) as LinearLayout

val Activity.childrenText: TextView
    get() = findViewById<View>(R.id.childrenText) as TextView

val Activity.headerSubtitle: TextView
    get() = findViewById<View>(R.id.headerSubtitle) as TextView

val Activity.headerTitle: TextView
    get() = findViewById<View>(R.id.headerTitle) as TextView

val Activity.journeyOptionsTable: RecyclerView
    get() = findViewById<View>(R.id.journeyOptionsTable) as RecyclerView

val Activity.misaTraBanners: DismissibleBannerList
    get() = findViewById<View>(R.id.misaTraBanners) as DismissibleBannerList

val Activity.misaTraHeader: TextView
    get() = findViewById<View>(R.id.misaTraHeader) as TextView

val Activity.railcardsContainer: LinearLayout
    get() = findViewById<View>(R.id.railcardsContainer) as LinearLayout

val Activity.railcardsText: TextView
    get() = findViewById<View>(R.id.railcardsText) as TextView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
