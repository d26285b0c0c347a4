/*
 * Bundles a journey and its departure time with the flags that control a spotlight search option.
 */
package core.screen.home

import journey2.Journey
import app.time.TimeUtils as TimeInstant

data class SpotlightSearchOptionParams(
    val journey: Journey,
    val departureDateTime: TimeInstant,
    val isNearStationOrNull: Boolean?,
    val ignoreIsNearStation: Boolean,
    val showDebugToastsIfEnabled: Boolean
)
