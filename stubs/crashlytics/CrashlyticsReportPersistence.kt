// Stand-in for Firebase Crashlytics' internal CrashlyticsReportPersistence (its file orderings),
// not public in the served library: only the members the app calls.
package crashlytics

import java.io.File

/** The orders Crashlytics keeps its report files in. */
object CrashlyticsReportPersistence {
    // "event" and a ten-digit counter.
    private const val EVENT_NAME_LENGTH = 15

    /** Oldest event file first, by the counter in its name. */
    @JvmStatic
    fun c(first: File, second: File): Int =
        first.name.substring(0, EVENT_NAME_LENGTH).compareTo(second.name.substring(0, EVENT_NAME_LENGTH))

    /** Latest session first, by name. */
    @JvmStatic
    fun a(first: File, second: File): Int = second.name.compareTo(first.name)
}
