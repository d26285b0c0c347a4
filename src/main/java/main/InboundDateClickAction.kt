package main

import co.uk.peldemex.screen.home.TorraRixFragment

/** Opens the date and time picker for the return journey. */
class InboundDateClickAction(private val fragment: TorraRixFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter.showCalendar()
    }
}
