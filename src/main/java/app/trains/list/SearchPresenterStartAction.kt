/*
 * Each call reads the activity's presenter and calls its onArriveBySelected; it takes no
 * arguments.
 */
package app.trains.list

import co.uk.peldemex.screen.pelraRex.search.PelraRexJourneySearchActivity

class SearchPresenterStartAction(private val activity: PelraRexJourneySearchActivity) :
    () -> Unit {
    override fun invoke() {
        activity.presenter.onArriveBySelected()
    }
}
