/*
 * Same behavior as SelectJourneyAction: invoking it shows the given popup through the activity's
 * dialogFragmentManager, tagged "PopupDialog".
 */
package app.deals.journey

import app.popup.PopupDialogFragment
import co.uk.peldemex.screen.deals.ExploreDealsChooseJourneyActivity

class SelectJourneyHandler(
    private val activity: ExploreDealsChooseJourneyActivity,
    private val journey: PopupDialogFragment
) : () -> Unit {
    override fun invoke() = activity.dialogFragmentManager.showDialog(journey, "PopupDialog")
}
