/*
 * Starts a background upgrade class search for the presenter's journey, with the presenter as
 * listener; unlike the search in makeReservation, isBackgroundSearch is true.
 */
package renratro

import app.sytero.SyteRoReason
import app.sytero.SyteRoTrigger

internal suspend fun RenraTroPresenter.startBackgroundUpgradeClassRequest() {
    val trigger = SyteRoTrigger(
        isBackgroundSearch = true,
        isUserInstigated = true,
        location = "FirstClassUpgradeCtaCojScreen",
        reason = SyteRoReason.UPGRADE_CLASS
    )
    upgradeClassSearches.fetchUpgradeSearch(
        listener = this,
        journey = journey,
        trigger = trigger
    )
}
