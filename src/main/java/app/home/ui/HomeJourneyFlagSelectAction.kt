/*
 * Forwards a journey and its calendar-visible flag to the presenter's spotlight primary action;
 * one instance serves every journey passed in.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2
import kotlin.jvm.internal.Lambda

class HomeJourneyFlagSelectAction(private val fragment: HomeFragment) : Lambda<Unit>(2),
    Function2<Journey2, Boolean, Unit> {

    override fun invoke(journey: Journey2, calendarVisible: Boolean) {
        fragment.presenter.onSpotlightPrimaryActionTapped(journey, calendarVisible)
    }
}
