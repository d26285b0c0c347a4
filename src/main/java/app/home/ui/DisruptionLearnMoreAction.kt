package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment

/** "Learn more" on a travel alert disruption card: opens the travel information page. */
class DisruptionLearnMoreAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter.onTravelInformationTapped()
    }
}
