// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_coach_selection.
package kotlinx.android.synthetic.main.activity_coach_selection

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import uk.co.icectoc.customer.R

/**
 * No cache: every read repeats the lookup, unlike the plugin.
 */
val Activity.bottomTrainDirection: TextView
    get() = findViewById<View>(R.id.bottomTrainDirection) as TextView

val Activity.coachList: RecyclerView
    get() = findViewById<View>(R.id.coachList) as RecyclerView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.topTrainDirection: TextView
    get() = findViewById<View>(R.id.topTrainDirection) as TextView
