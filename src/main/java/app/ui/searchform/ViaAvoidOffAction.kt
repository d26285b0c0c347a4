/*
 * Switches the via/avoid control to its right tab and asks the presenter to show the station list.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.LocationSelectionActivity
import co.uk.peldemex.view.CustomSwitch
import uk.co.icectoc.customer.R

class ViaAvoidOffAction(private val activity: LocationSelectionActivity) : () -> Unit {
    override fun invoke() {
        val switch: CustomSwitch = activity.findViewById(R.id.viaAvoidSwitch)
        switch.selectRightTab()
        activity.presenter.showStationList()

    }
}
