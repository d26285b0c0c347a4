// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout item_leg_reservation_details.
package kotlinx.android.synthetic.main.item_leg_reservation_details.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.uk.peldemex.screen.evletra.WrappableSeatContainer
import co.uk.peldemex.view.ClickableTextView
import uk.co.icectoc.customer.R

/**
 * Throws when this view has no child with the id, where the plugin's accessor gives null instead.
 */
val View.changeReservationButton: ClickableTextView
    get() = findViewById<View>(R.id.changeReservationButton) as ClickableTextView

val View.destination: TextView
    get() = findViewById<View>(R.id.destination) as TextView

val View.lnerLogo: ImageView
    get() = findViewById<View>(R.id.lnerLogo) as ImageView

val View.origin: TextView
    get() = findViewById<View>(R.id.origin) as TextView

val View.reservationDescription: TextView
    get() = findViewById<View>(R.id.reservationDescription) as TextView

val View.reservationStatus: TextView
    get() = findViewById<View>(R.id.reservationStatus) as TextView

val View.seat: ImageView
    get() = findViewById<View>(R.id.seat) as ImageView

val View.shareSeatsGroup: LinearLayout
    get() = findViewById<View>(R.id.shareSeatsGroup) as LinearLayout

val View.shareSeatsText: TextView
    get() = findViewById<View>(R.id.shareSeatsText) as TextView

val View.wrappableSeatContainer: WrappableSeatContainer
    get() = findViewById<View>(R.id.wrappableSeatContainer) as WrappableSeatContainer
