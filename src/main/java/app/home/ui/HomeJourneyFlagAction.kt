/*
 * Forwards the tapped journey and its tickets-visible flag to the presenter's spotlight secondary
 * action, so one instance serves every journey.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeJourneyFlagAction(private val fragment: HomeFragment) : Lambda<Unit>(2),
    Function2<Journey2, Boolean, Unit> {

    override fun invoke(journey: Journey2, ticketsVisible: Boolean) {
        fragment.presenter.onSpotlightSecondaryActionTapped(journey, ticketsVisible)
    }
}
