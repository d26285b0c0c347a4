// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout passenger_assistance_summary_view.
package kotlinx.android.synthetic.main.passenger_assistance_summary_view.view

import android.view.View
import android.widget.TextView
import co.uk.peldemex.view.ClickableTextView
import uk.co.icectoc.customer.R

val View.passengerAssistanceDescription: TextView
    get() = findViewById<View>(R.id.passengerAssistanceDescription) as TextView

val View.removePassengerAssistanceButton: ClickableTextView
    get() = findViewById<View>(R.id.removePassengerAssistanceButton) as ClickableTextView
