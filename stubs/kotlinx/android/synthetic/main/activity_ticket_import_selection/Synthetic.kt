// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_ticket_import_selection.
package kotlinx.android.synthetic.main.activity_ticket_import_selection

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import uk.co.icectoc.customer.R

val Activity.importOptionsList: RecyclerView
    get() = findViewById<View>(R.id.importOptionsList) as RecyclerView

val Activity.importOptionsTitle: TextView
    get() = findViewById<View>(R.id.importOptionsTitle) as TextView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
