package app.sytero.alternatetrains

import app.booking.ui.Result
import journey2.Journey2

/** Listens to alternate train search result events. */
interface AlternateTrainsListener {
    fun onSuccess(results: AlternateTrainsResultsImpl, journey: Journey2)
    /**
     * Also called when a search is refused, not only when a fetch fails.
     */
    fun onError(failure: Result.Failure<*>, journey: Journey2)
}
