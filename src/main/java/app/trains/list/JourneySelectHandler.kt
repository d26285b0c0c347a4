/*
 * Forwards each journey it is given to the view's onJourneySelected handler, unchanged.
 */
package app.trains.list

import app.zenmenex.PelraRexJourneyOption

internal class JourneySelectHandler(private val view: TrainListView) :
    (PelraRexJourneyOption) -> Unit {
    override fun invoke(item: PelraRexJourneyOption) {
        view.onJourneySelected(item)
    }
}
