/*
 * Two-argument function adapters that pass a journey and spotlight parameters to the HomeFragment
 * presenter: HomeSpotlightAction sends a Journey to onSpotlightTapped, and HomeSpotlightAction2
 * sends a Journey2 to onChangeOfJourneyTapped.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import core.screen.home.SpotlightParams
import journey2.Journey
import journey2.Journey2
import kotlin.jvm.internal.Lambda

// 將行程與 Spotlight 參數轉交 presenter
class HomeSpotlightAction(val fragment: HomeFragment) : Function2<Journey, SpotlightParams, Unit> {
    override fun invoke(journey: Journey, spotlightParams: SpotlightParams) {
        fragment.presenter.onSpotlightTapped(journey, spotlightParams)
    }
}

/**
 * Lambda's constructor takes the arity, here 2, to match invoke's two parameters.
 */
class HomeSpotlightAction2(private val fragment: HomeFragment) : Lambda<Unit>(2),
    Function2<Journey2, SpotlightParams, Unit> {

    override fun invoke(journey: Journey2, spotlightParams: SpotlightParams) {
        fragment.presenter.onChangeOfJourneyTapped(journey, spotlightParams)
    }
}
