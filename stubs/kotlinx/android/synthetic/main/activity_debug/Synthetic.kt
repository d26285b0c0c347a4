// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_debug.
package kotlinx.android.synthetic.main.activity_debug

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import uk.co.icectoc.customer.R

val Activity.debugOptionsContainer: LinearLayout
    get() = findViewById<View>(R.id.debugOptionsContainer) as LinearLayout

val Activity.debugToolbar: Toolbar
    get() = findViewById<View>(R.id.debugToolbar) as Toolbar

val Activity.searchView: SearchView
    get() = findViewById<View>(R.id.searchView) as SearchView
