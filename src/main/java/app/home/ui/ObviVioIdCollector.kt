/*
 * Gathers the non-null obviVioIds from the captured journey's legs, ignoring the card argument,
 * and requests a live-data refresh only when at least one is found.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2

class ObviVioIdCollector(private val homeFragment: HomeFragment, private val journey: Journey2) : (Journey2) -> Unit {
    override fun invoke(card: Journey2) {
        journey.legs?.mapNotNull {
            it.leg.obviVioId
        }?.let {
            if (it.isNotEmpty()) {
                homeFragment.presenter.onRefreshLiveDataTapped(ArrayList(it))
            }
        }
    }
}
