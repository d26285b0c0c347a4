/*
 * Declares suspend calls that search for upgrades on a Journey2, a synchronous builder of
 * UpgradeCandidates that may return null, and setDelegate, which registers a listener with an
 * optional trigger.
 */
package app.sytero.alternatetrains

import app.sytero.SyteRoTrigger
import renratro.RenraTroPresenter
import journey2.Journey2

interface UpgradeRepository {
    suspend fun fetchUpgradeSearch(listener: UpgradeSearchListener, journey: Journey2, trigger: SyteRoTrigger)

    suspend fun fetchUpgradeOptions(journey: Journey2)

    suspend fun fetchUpgradeBySelection(service: RenraTroPresenter, journey: Journey2, trigger: SyteRoTrigger)

    fun createUpgradeCandidates(journey: Journey2): UpgradeCandidates?

    fun setDelegate(delegate: UpgradeSearchListener, trigger: SyteRoTrigger?)
}
