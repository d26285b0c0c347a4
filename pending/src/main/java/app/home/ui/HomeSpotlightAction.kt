package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import core.screen.home.SpotlightParams
import core.model.vo.Journey

// 將行程與 Spotlight 參數轉交 presenter
class HomeSpotlightAction(val fragment: HomeFragment) : Function2<Journey, SpotlightParams, Unit> {
    override fun invoke(journey: Journey, spotlightParams: SpotlightParams) {
        // Forwards the journey and spotlight parameters to the presenter unchanged.
        fragment.presenter.updateJourneyCoach(journey, spotlightParams)
    }
}
