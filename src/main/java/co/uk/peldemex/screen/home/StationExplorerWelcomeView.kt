/*
 * Custom layout that inflates the station explorer component into itself on construction and
 * exposes a ClickDebouncer as onSingleClickListenerFactory.
 */
package co.uk.peldemex.screen.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class StationExplorerWelcomeView(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    val onSingleClickListenerFactory = ClickDebouncer()

    init {
        // attachToRoot is true, so the inflated views become direct children of this
        // ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.home_station_explorer_component, this, true)
    }

}
