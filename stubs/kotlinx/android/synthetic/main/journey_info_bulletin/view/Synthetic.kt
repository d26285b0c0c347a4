// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout journey_info_bulletin.
package kotlinx.android.synthetic.main.journey_info_bulletin.view

import android.view.View
import android.widget.TextView
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R

val View.message: HtmlTextView
    get() = findViewById<View>(R.id.message) as HtmlTextView

val View.title: TextView
    get() = findViewById<View>(R.id.title) as TextView
