/*
 * Zero-argument function that asks the given activity's presenter to show the outbound picker.
 */
package app.deals.journey

import co.uk.peldemex.screen.deals.ExploreDealsChooseJourneyActivity

class ShowOutboundPickerAction(
        private val activity: ExploreDealsChooseJourneyActivity
) : () -> Unit {

    override fun invoke() = activity.presenter.showOutboundPicker()

}
