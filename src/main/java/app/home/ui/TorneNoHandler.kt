/*
 * Reports a TorneNo tap using the number stored in the captured card params; the JourneyTorneNo
 * argument is ignored.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import core.model.JourneyTorneNo
import core.screen.home.UpcomingJourneyCardParams

class TorneNoHandler(private val homeFragment: HomeFragment, private val ticketInfo: UpcomingJourneyCardParams) : (JourneyTorneNo?) -> Unit {
    override fun invoke(value: JourneyTorneNo?) = homeFragment.presenter.onTorneNoTapped(ticketInfo.torneNo)
}
