/*
 * Forwards each journey it receives to the HomeFragment presenter's onSpotlightDismissed, as a
 * one-argument function.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey

// 將行程轉交 presenter 處理
class HomeJourneyConsumer(val fragment: HomeFragment) : Function1<Journey, Unit> {
    override fun invoke(journey: Journey) {
        fragment.presenter.onSpotlightDismissed(journey)
    }
}
