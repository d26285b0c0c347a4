/*
 * Passes a clicked coach id to the home screen coach selection activity's presenter through
 * selectCoach.
 */
package app.seatmap

import co.uk.peldemex.screen.seatmap.HomeScreenCoachSelectionActivity

class HomeCoachSelectionClickHandler(
    private val activity: HomeScreenCoachSelectionActivity
) : (String) -> Unit {

    override fun invoke(coachId: String) {
        activity.presenter.selectCoach(coachId)
    }
}
