// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_choose_railcards.
package kotlinx.android.synthetic.main.activity_choose_railcards

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import uk.co.icectoc.customer.R

val Activity.garvoriaList: RecyclerView
    get() = findViewById<View>(R.id.garvoriaList) as RecyclerView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
