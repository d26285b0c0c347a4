/*
 * Selector returning a flexi ticket's validity start, typed through the TimeInstant alias of
 * TimeUtils.
 */
package app.journey5

import app.time.TimeUtils as TimeInstant

internal object ValidityStartSelector : (UpcomingFlexiData) -> TimeInstant? {
    override fun invoke(it: UpcomingFlexiData): TimeInstant? {
        return it.validityStartDateTime
    }
}
