/*
 * A no-argument callback that reads the activity's presenter on each call and tells it the date
 * picker was dismissed.
 */
package app.trains.list

import co.uk.peldemex.screen.pelraRex.search.PelraRexJourneySearchActivity

class SearchPresenterDatePickerDismissedAction(private val activity: PelraRexJourneySearchActivity) :
    () -> Unit {
    override fun invoke() {
        activity.presenter.onDatePickerDismissed()
    }
}
