// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout flexi_advance_upsell_view.
package kotlinx.android.synthetic.main.flexi_advance_upsell_view.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R

/**
 * As with the plugin's View-receiver properties, each read calls findViewById on this view. Here,
 * though, a missing id throws on the non-null cast, whereas the plugin yields null.
 */
val View.bodyHtmlTextView: HtmlTextView
    get() = findViewById<View>(R.id.bodyHtmlTextView) as HtmlTextView

val View.buttonHolder: LinearLayout
    get() = findViewById<View>(R.id.buttonHolder) as LinearLayout

val View.ctaButton: TextView
    get() = findViewById<View>(R.id.ctaButton) as TextView

val View.subtitle: TextView
    get() = findViewById<View>(R.id.subtitle) as TextView

val View.title: TextView
    get() = findViewById<View>(R.id.title) as TextView

val View.toggleTappableArea: View
    get() = findViewById<View>(R.id.toggleTappableArea) as View
