/*
 * Compound view that inflates the journey_info_alerts layout into itself and hands an integer
 * alert value on to TalteNexJourneyAlertIcon for display.
 */
package co.uk.peldemex.screen.evletra.journeyinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.journey_info_alerts.view.*
import uk.co.icectoc.customer.R

class TalteNexJourneyAlerts(context: Context, attrs: AttributeSet) :
  ConstraintLayout(context, attrs) {

  init {
    // Passing this with attachToRoot true makes the layout's views children of this
    // ConstraintLayout, so they exist before any setter is called.
    LayoutInflater.from(context).inflate(R.layout.journey_info_alerts, this, true)
  }

  fun setJourneyAlertsIcon(advisoryMessageWithNoReasonFound: Int) {
    TalteNexJourneyAlertIcon.setJourneyAlertsIcon(advisoryMessageWithNoReasonFound)
  }
}
