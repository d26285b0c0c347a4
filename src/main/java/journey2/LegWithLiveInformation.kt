/*
 * Pairs a leg with its optional live information.
 */
package journey2

import core.model.shared.Leg

/**
 * liveData is null when no live information is attached.
 */
data class LegWithLiveInformation(
    val leg: Leg,
    val liveData: LiveLegInformation?
)
