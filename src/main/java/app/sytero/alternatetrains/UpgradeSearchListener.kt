/*
 * Receives upgrade search outcomes, either found candidates or a failed SyteRoResponse result,
 * each with its journey and an alternate flag.
 */
package app.sytero.alternatetrains

import app.booking.ui.Result
import core.model.sytero.SyteRoResponse
import journey2.Journey2

interface UpgradeSearchListener {
    fun onCandidatesFound(candidates: UpgradeCandidates, firstClass: Boolean, alternate: Boolean, journey: Journey2)
    fun onSearchResult(result: Result.Failure<SyteRoResponse>, alternate: Boolean, journey: Journey2)
}
