/*
 * Runs one of three layout steps on a HomeFragment, picked by the code given at construction.
 * Codes 0 and 1 compute an offset from the fragment's dialogRequestCode and a station button's
 * height converted by DimensionUtils.toPixels, and pass it to DimensionUtils.alignBelow for that
 * button and its container only when it is positive. Any other code empties the large journey card
 * container and the day pass container.
 */
package app.home.ui

import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.screen.home.HomeFragment
import app.util.DimensionUtils
import uk.co.icectoc.customer.R

class HomeLayoutAction(val fragment: HomeFragment, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                // requireContext() throws when the fragment has no context, so the missing context
                // is logged and the step is skipped instead.
                if (fragment.context == null) {
                    fragment.logger.e("Context is null for chooseStationsButtonContainer in HomeFragment")
                    return
                }
                val context = fragment.requireContext()
                val intValue = DimensionUtils.toPixels(fragment.requireView().findViewById<TextView>(R.id.homeOriginStationButton).height, context)
                // Integer division truncates: with dialogRequestCode 100 and a pixel height of 40,
                // min is 30; a difference of 1 or less gives 0 or below, and no alignment is done.
                val min = (fragment.dialogRequestCode - intValue) / 2
                if (min > 0) {
                    val layout = fragment.requireView().findViewById<ConstraintLayout>(R.id.chooseStationsButtonContainer)
                    val textView = fragment.requireView().findViewById<TextView>(R.id.homeOriginStationButton)
                    DimensionUtils.alignBelow(layout, textView, 0, min)
                }
            }
            1 -> {
                if (fragment.context == null) {
                    fragment.logger.e("Context is null for homeChooseStationsWidget in HomeFragment")
                    return
                }
                val dimensionUtils = DimensionUtils
                val context = fragment.requireContext()
                val intValue = dimensionUtils.toPixels(fragment.requireView().findViewById<TextView>(R.id.homeDestinationStationButton).height, context)
                val min = (fragment.dialogRequestCode - intValue) / 2
                if (min > 0) {
                    val layout = fragment.requireView().findViewById<LinearLayout>(R.id.homeChooseStationsWidget)
                    val textView = fragment.requireView().findViewById<TextView>(R.id.homeDestinationStationButton)
                    DimensionUtils.alignBelow(layout, textView, 0, min)
                }
            }
            else -> {
                fragment.requireView().findViewById<LinearLayout>(R.id.journeyCardContainerLarge).removeAllViews()
                fragment.requireView().findViewById<LinearLayout>(R.id.activeDayPassContainer).removeAllViews()
                return
            }
        }
    }
}
