/*
 * Lays out seat labels in a wrapping flexbox. Construction inflates the container layout into this
 * view, and each add call appends one label view to the inner seatFlexbox in call order.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.google.android.flexbox.FlexboxLayout

import evletra.callbacks.StandardSeatView
import evletra.callbacks.WheelchairSpaceView

import uk.co.icectoc.customer.R

class WrappableSeatContainer(context: Context, attrs: AttributeSet) : FlexboxLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_wrappable_seat_container, this, true)
    }

    /**
     * Looked up on every access rather than cached; it exists once init has inflated the layout.
     */
    val seatFlexbox
        get() = findViewById<FlexboxLayout>(R.id.seatFlexbox)

    fun addStandardSeatLabel(title: String) {
        seatFlexbox.addView(
                StandardSeatView(context).apply { setContent(title) }
        )
    }

    /**
     * Appends a WheelchairSpaceView with the given title after any labels already added.
     */
    fun addFirstSeatLabel(title: String) {
        seatFlexbox.addView(
                WheelchairSpaceView(context).apply { setContent(title) }
        )
    }
}
