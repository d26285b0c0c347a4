package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import core.screen.home.SpotlightParams
import journey2.Journey2
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class HomeSpotlightAction(private val fragment: HomeFragment) : Lambda<Unit>(2),
    Function2<Journey2, SpotlightParams, Unit> {

    /**
     * The journey and its SpotlightParams go to onCoachSelected without being inspected here.
     */
    override fun invoke(journey: Journey2, spotlightParams: SpotlightParams) {
        fragment.presenter.onCoachSelected(journey, spotlightParams)
    }
}
