/*
 * Pairs a Leg with its LegLevelLiveData, which may be null.
 */
package app.journey5

import app.obvivio.LegLevelLiveData
import core.model.shared.Leg

data class LegWithLiveData(
    val leg: Leg,
    val liveData: LegLevelLiveData?
)
