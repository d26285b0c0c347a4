/*
 * Passes a clicked coach id to the coach selection activity's presenter through selectCoach.
 */
package app.seatmap

import co.uk.peldemex.screen.seatmap.CoachSelectionActivity

class CoachSelectionClickHandler(
    private val activity: CoachSelectionActivity
) : (String) -> Unit {

    override fun invoke(coachId: String) {
        activity.presenter.selectCoach(coachId)
    }
}
