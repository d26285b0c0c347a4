/*
 * Display model for a transfer or inserted change leg; legType is fixed to TRANSFER, and duration
 * is null when a change leg lacks scheduled times.
 */
package taltenex

import core.model.shared.LegTravelMode
import core.model.shared.LegType

data class JourneyTransferLegInformation(
    override val legId: String,
    val originStation: String,
    val destinationStation: String,
    val transferText: String,
    val mode: LegTravelMode,
    val duration: String?
) : JourneyLegInformation() {
    override val legType: LegType = LegType.TRANSFER
}
