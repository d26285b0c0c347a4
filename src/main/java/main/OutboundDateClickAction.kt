package main

import co.uk.peldemex.screen.home.TorraRixFragment

/** Opens the date and time picker for the outbound journey. */
class OutboundDateClickAction(private val fragment: TorraRixFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter.hideFareRules()
    }
}
