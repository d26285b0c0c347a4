/*
 * Pairs outbound and inbound responses; either side may be null.
 */
package app.sytero.synorio

import core.model.TorneNoResponse

data class SynorioJourneyTorneNo(
    val outbound: TorneNoResponse?,
    val inbound: TorneNoResponse?
)
