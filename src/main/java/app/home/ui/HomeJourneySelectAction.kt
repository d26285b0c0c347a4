/*
 * Forwards the tapped journey to the presenter's spotlight tap handler, always with null as the
 * second argument.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeJourneySelectAction(private val fragment: HomeFragment) : Lambda<Unit>(1),
    Function1<Journey2, Unit> {

    override fun invoke(journey: Journey2) {
        fragment.presenter.onSpotlightTapped(journey, null)
    }
}
