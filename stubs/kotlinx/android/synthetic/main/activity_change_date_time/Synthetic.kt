// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_change_date_time.
package kotlinx.android.synthetic.main.activity_change_date_time

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.SearchOptionItem
import uk.co.icectoc.customer.R

/**
 * Each read here calls findViewById again, where the plugin kept found views in a per-activity
 * cache.
 */
val Activity.changeDateTimeAdultsContainer: LinearLayout
    get() = findViewById<View>(R.id.changeDateTimeAdultsContainer) as LinearLayout

val Activity.changeDateTimeAdultsLabel: TextView
    get() = findViewById<View>(R.id.changeDateTimeAdultsLabel) as TextView

val Activity.changeDateTimeChildrenContainer: LinearLayout
    get() = findViewById<View>(R.id.changeDateTimeChildrenContainer) as LinearLayout

val Activity.changeDateTimeChildrenLabel: TextView
    get() = findViewById<View>(R.id.changeDateTimeChildrenLabel) as TextView

val Activity.changeDateTimeContinueButton: CustomSubmitButton
    get() = findViewById<View>(R.id.changeDateTimeContinueButton) as CustomSubmitButton

val Activity.changeDateTimeInboundDate: SearchOptionItem
    get() = findViewById<View>(R.id.changeDateTimeInboundDate) as SearchOptionItem

val Activity.changeDateTimeJourneyArrivalStation: TextView
    get() = findViewById<View>(R.id.changeDateTimeJourneyArrivalStation) as TextView

val Activity.changeDateTimeJourneyDepartStation: TextView
    get() = findViewById<View>(R.id.changeDateTimeJourneyDepartStation) as TextView

val Activity.changeDateTimeOutboundDate: SearchOptionItem
    get() = findViewById<View>(R.id.changeDateTimeOutboundDate) as SearchOptionItem

val Activity.changeDateTimeRailcardsContainer: LinearLayout
    get() = findViewById<View>(R.id.changeDateTimeRailcardsContainer) as LinearLayout

val Activity.changeDateTimeRailcardsLabel: TextView
    get() = findViewById<View>(R.id.changeDateTimeRailcardsLabel) as TextView

val Activity.changeDateTimeRailcardsSeparator: View
    get() = findViewById<View>(R.id.changeDateTimeRailcardsSeparator) as View

val Activity.changeDateTimeReturnContainer: LinearLayout
    get() = findViewById<View>(R.id.changeDateTimeReturnContainer) as LinearLayout

/**
 * If the layout lacks this id, the non-null cast throws at once, where the plugin's accessor
 * returned null and failed only when used.
 */
val Activity.changeDateTimeSelectGarvoria: SearchOptionItem
    get() = findViewById<View>(R.id.changeDateTimeSelectGarvoria) as SearchOptionItem

val Activity.changeDateTimeSelectedRailcards: RecyclerView
    get() = findViewById<View>(R.id.changeDateTimeSelectedRailcards) as RecyclerView

val Activity.changeDateTimeToolbar: Toolbar
    get() = findViewById<View>(R.id.changeDateTimeToolbar) as Toolbar

val Activity.changeDateTimeToolbarCancelButton: TextView
    get() = findViewById<View>(R.id.changeDateTimeToolbarCancelButton) as TextView
