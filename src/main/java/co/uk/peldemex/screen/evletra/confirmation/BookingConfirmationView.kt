/*
 * Confirmation block with no behaviour of its own: construction inflates booking_confirmation_view
 * and attaches it to this layout, so that layout's views become its direct children.
 */
package co.uk.peldemex.screen.evletra.confirmation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R

class BookingConfirmationView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
  ConstraintLayout(context, attrs) {

  init {
    LayoutInflater.from(context).inflate(R.layout.booking_confirmation_view, this, true)
  }
}
