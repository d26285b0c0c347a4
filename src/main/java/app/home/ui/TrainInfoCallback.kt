/*
 * Binds a train information response and leg to the home presenter. The primary action reports a
 * seat-map tap with them, and the secondary action reports a train-map scroll.
 */
package app.home.ui

import app.journey2.ActionListener
import co.uk.peldemex.screen.home.HomeFragment
import core.model.TrainInformationResponse
import core.model.shared.Leg

class TrainInfoCallback(private val homeFragment: HomeFragment, private val response: TrainInformationResponse, private val leg: Leg) : ActionListener {
    override fun onPrimaryAction() = homeFragment.presenter.onSeatMapTapped(response, leg)
    override fun onSecondaryAction() = homeFragment.presenter.onTrainMapScrolled()
}
