/*
 * Inflates the collect_at_station layout into this ConstraintLayout when it is built and attaches
 * it as its children; beyond that the view adds no public methods or logic.
 */
package co.uk.peldemex.screen.evletra.confirmation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class CollectAtStationView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
  ConstraintLayout(context, attrs) {

  private val clickDebouncer = ClickDebouncer()

  init {
    LayoutInflater.from(context).inflate(R.layout.collect_at_station, this, true)
  }
}
