package app.sytero.alternatetrains

import app.sytero.SyteRoTrigger
import core.screen.home.HomeSpotlightHelperImpl
import journey2.Journey2

/**
 * Provides [AlternateTrainsResults] for a specific [Journey2].
 */
interface AlternateTrainsSearchesProvider {
    /**
     * The journey and reason of the most recent fetch, whether it succeeded or failed. It is
     * compared to detect repeated searches.
     */
    val lastSearchRecord: AlternateTrainsSearchRecord?

    fun getResultsFor(journey: Journey2): AlternateTrainsResults?

    /** Sends back result to [listener]. See [AlternateTrainsListener]. */
    suspend fun searchAlternateTrains(
        listener: HomeSpotlightHelperImpl,
        journey: Journey2,
        trigger: SyteRoTrigger
    )

}
