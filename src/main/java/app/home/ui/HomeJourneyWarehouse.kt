/*
 * Calls the home presenter's onMissedTrainTapped with the journey captured at construction, so the
 * presenter always receives that journey, whichever journey invoke() is passed.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey

// 以建立時傳入的行程呼叫 presenter
class HomeJourneyWarehouse(val fragment: HomeFragment, val journey: Journey) : (Journey) -> Unit {
    override fun invoke(tappedJourney: Journey) {
        fragment.presenter.onMissedTrainTapped(journey)
    }
}
