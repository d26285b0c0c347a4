/*
 * Handles a tap on the loyalty member entry. It builds a TrackLoyaltyCompetitionAction with "home"
 * and "loyalty member", hands it a callback that opens the competitions view, and invokes it
 * immediately.
 */
package core.screen.home

import app.booking.TrackLoyaltyCompetitionAction

class LoyaltyMemberTapAction(private val presenter: HomePresenter) : Function0<Unit> {

    override operator fun invoke() {
        TrackLoyaltyCompetitionAction(presenter.competitionHelper, "home", "loyalty member", object : Function0<Unit> {
            override operator fun invoke() {
                presenter.view.openCompetitions()
                return Unit
            }
        }).invoke()
        return Unit
    }
}
