// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_direction_picker.
package kotlinx.android.synthetic.main.activity_direction_picker.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.uk.peldemex.view.ClickableTextView
import uk.co.icectoc.customer.R

/**
 * If the view has no child with this id, the cast throws, where the plugin's accessor returned
 * null.
 */
val View.adultsContainer: LinearLayout
    get() = findViewById<View>(R.id.adultsContainer) as LinearLayout

val View.adultsText: TextView
    get() = findViewById<View>(R.id.adultsText) as TextView

val View.checkbox: ImageView
    get() = findViewById<View>(R.id.checkbox) as ImageView

val View.childrenContainer: LinearLayout
    get() = findViewById<View>(R.id.childrenContainer) as LinearLayout

val View.childrenText: TextView
    get() = findViewById<View>(R.id.childrenText) as TextView

val View.priceIncreaseOrAvailabilityLabel: TextView
    get() = findViewById<View>(R.id.priceIncreaseOrAvailabilityLabel) as TextView

val View.railcardsContainer: LinearLayout
    get() = findViewById<View>(R.id.railcardsContainer) as LinearLayout

val View.railcardsText: TextView
    get() = findViewById<View>(R.id.railcardsText) as TextView

val View.showAvailableServicesButton: ClickableTextView
    get() = findViewById<View>(R.id.showAvailableServicesButton) as ClickableTextView

val View.tappableContainer: LinearLayout
    get() = findViewById<View>(R.id.tappableContainer) as LinearLayout

val View.torneNoButton: ClickableTextView
    get() = findViewById<View>(R.id.torneNoButton) as ClickableTextView
