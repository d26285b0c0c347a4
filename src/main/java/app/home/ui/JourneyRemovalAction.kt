/*
 * Reports a live-tracking tap for the captured journey to the home presenter, then dismisses the
 * captured modal dialog, in that order.
 */
package app.home.ui

import app.modal.ModalDialogFragment
import co.uk.peldemex.screen.home.HomeFragment
import journey2.Journey2

class JourneyRemovalAction(private val homeFragment: HomeFragment, private val journey: Journey2, private val dialog: ModalDialogFragment) : () -> Unit {
    override fun invoke() {
        this.homeFragment.presenter.onLiveTrackingTapped(journey)
        dialog.dismiss()
    }
}
