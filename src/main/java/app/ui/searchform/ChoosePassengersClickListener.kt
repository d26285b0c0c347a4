/*
 * Sends a passenger-count button click to the presenter.
 */
package app.ui.searchform

import android.view.View
import co.uk.peldemex.screen.searchform.ChoosePassengersActivity

class ChoosePassengersClickListener(val activity: ChoosePassengersActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Mode 0 adds an adult, 1 removes one, 2 adds a child; any other value, including
        // negatives, removes a child.
        when (mode) {
            0 -> activity.presenter.onAddAdultTapped()
            1 -> activity.presenter.onRemoveAdultTapped()
            2 -> activity.presenter.onAddChildTapped()
            else -> activity.presenter.onRemoveChildTapped()
        }
    }
}
