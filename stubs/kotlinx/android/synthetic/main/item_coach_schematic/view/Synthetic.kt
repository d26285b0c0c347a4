// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout item_coach_schematic.
package kotlinx.android.synthetic.main.item_coach_schematic.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R

val View.coachId: TextView
    get() = findViewById<View>(R.id.coachId) as TextView

val View.facilities: LinearLayout
    get() = findViewById<View>(R.id.facilities) as LinearLayout
