package renratro

import app.sytero.SyteRoReason
import app.sytero.SyteRoTrigger

/**
 * Runs the upgrade-class fare search in the background with triggerPaymentApi true, unlike the
 * search started after a failed reservation.
 */
private suspend fun RenraTroPresenter.startBackgroundUpgradeClassRequest() {
    val trigger = SyteRoTrigger(
        triggerPaymentApi = true,
        showErrorToUser = true,
        triggeredFrom = "FirstClassUpgradeCtaCojScreen",
        reason = SyteRoReason.UPGRADE_CLASS
    )
    syteRoManager.startBackgroundSyteRo(
        targetView = this,
        originalJourney = journey,
        syteRoTrigger = trigger
    )
}
