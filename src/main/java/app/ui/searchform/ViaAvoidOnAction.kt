/*
 * Switches the via/avoid control to its left tab, then calls the presenter's onDone.
 */
package app.ui.searchform

import co.uk.peldemex.screen.searchform.LocationSelectionActivity
import co.uk.peldemex.view.CustomSwitch
import uk.co.icectoc.customer.R

class ViaAvoidOnAction(private val activity: LocationSelectionActivity) : () -> Unit {
    override fun invoke() {
        val switch: CustomSwitch = activity.findViewById(R.id.viaAvoidSwitch)
        switch.selectLeftTab()
        activity.presenter.onDone()
    }
}
