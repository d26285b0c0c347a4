/*
 * Forwards directions requests to the presenter, moving the travel mode from the last argument to
 * the first, ahead of the two strings.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import core.model.shared.LegTravelMode

class TravelModeHandler(private val homeFragment: HomeFragment) : (String?, String?, LegTravelMode?) -> Unit {
    override fun invoke(value1: String?, value2: String?, value3: LegTravelMode?) = homeFragment.presenter.onViewDirectionsTapped(value3, value1, value2)
}
