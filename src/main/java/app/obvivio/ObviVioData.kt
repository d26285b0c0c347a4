/*
 * Pairs optional journey-wide live data with a non-null, possibly empty, per-leg list.
 */
package app.obvivio

data class ObviVioData(
    val journeyLevelLiveData: JourneyLevelLiveData?,
    val legLevelLiveData:     List<LegLevelLiveData>
)
