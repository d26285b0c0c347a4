// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_seat_reservations_detail.
package kotlinx.android.synthetic.main.activity_seat_reservations_detail

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.layout.DismissibleBannerList
import uk.co.icectoc.customer.R

/**
 * These reads are uncached, and a missing id throws instead of giving null.
 */
val Activity.reservationDetailsList: RecyclerView
    get() = findViewById<View>(R.id.reservationDetailsList) as RecyclerView

val Activity.seatReservationsBanner: DismissibleBannerList
    get() = findViewById<View>(R.id.seatReservationsBanner) as DismissibleBannerList

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar
