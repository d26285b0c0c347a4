/*
 * Text view that shows an integer alert value as its decimal text, so 3 is displayed as "3".
 */
package co.uk.peldemex.screen.evletra.journeyinfo

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TalteNexJourneyAlertsIcon(context: Context, attrs: AttributeSet?) :
  AppCompatTextView(context, attrs) {

  fun setJourneyAlertsIcon(value: Int) {
    text = value.toString()
  }
}
