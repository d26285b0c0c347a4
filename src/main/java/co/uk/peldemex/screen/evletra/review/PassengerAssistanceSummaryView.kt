/*
 * Compound view showing a passenger assistance description and a remove button. Taps on the button
 * go through a ClickDebouncer to the callback given to setRemoveAssistanceClickListener.
 */
package co.uk.peldemex.screen.evletra.review

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.passenger_assistance_summary_view.view.*
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class PassengerAssistanceSummaryView(context: Context, attrs: AttributeSet) :
  ConstraintLayout(context, attrs) {

  init {
    LayoutInflater.from(context).inflate(R.layout.passenger_assistance_summary_view, this, true)
  }

  val clickDebouncer = ClickDebouncer()

  fun setPassengerAssistanceDescription(description: String) {
    passengerAssistanceDescription.text = description
  }

  fun setRemoveAssistanceClickListener(onRemoveAssistanceTapped: () -> Unit) {
    // Calling this again replaces the earlier listener, so only the latest callback runs.
    removePassengerAssistanceButton.setOnClickListener(
      clickDebouncer.debounce { onRemoveAssistanceTapped.invoke() }
    )
  }
}
