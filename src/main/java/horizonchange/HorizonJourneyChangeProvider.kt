package horizonchange

import app.cache.AppCache
import app.cache.HorizonDismissedTimes
import com.soywiz.klock.DateTime

/**
 * Remembers when the user dismissed a journey's timetable-change notice.
 */
class HorizonJourneyChangeProvider(private val cache: AppCache) {

    /** Stores the dismissal time (unix millis) under the journey's transaction, number and direction. */
    fun dismissChange(transactionNumber: String, journeyNumber: Int, direction: String?, dismissedAt: DateTime) {
        val times = cache.getHorizonDismissedTimes()?.horizonDismissedTimes ?: emptyMap()
        val key = "$transactionNumber:$journeyNumber:$direction"
        cache.saveHorizonDismissedTimes(HorizonDismissedTimes(times + (key to dismissedAt.unixMillisLong.toString())))
    }
}
