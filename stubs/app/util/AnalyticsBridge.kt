// Stand-ins for the measurement library's logger internals under other names (private in the served library): only the members the copied code uses.
package app.util

import android.os.Bundle

/** One log channel. */
interface LogChannel {
    fun log(message: String)

    fun logWithArg(arg: Any?, message: String)

    fun logWithTwoArgs(first: Any?, message: String, second: Any?)

    fun logWithThreeArgs(message: String, first: Any?, second: Any?, third: Any?)
}

/** The channels of the measurement logger, by level and flags. */
class MeasurementLogger(
    val levelOne: LogChannel,
    val levelTwo: LogChannel,
    val levelTwoFirstFlag: LogChannel,
    val levelTwoWithoutSecondFlag: LogChannel,
    val levelFour: LogChannel,
    val levelFive: LogChannel,
    val levelFiveFirstFlag: LogChannel,
    val levelFiveWithoutSecondFlag: LogChannel,
    val otherLevels: LogChannel,
)

object AnalyticsService {
    /** Throws when a component of the measurement service has not been created yet. */
    fun checkInitialized(component: Any?) {
        checkNotNull(component) { "Component not created" }
    }
}

/** The measurement service whose [logger] the bridge logs through. */
class MeasurementService(val logger: MeasurementLogger)

/** Ties a log call to the measurement [service]. */
class AnalyticsBridge(val service: MeasurementService)

/** Told of each analytics event the measurement service sees. */
interface EventCallback {
    fun onEvent(str: String?, bundle: Bundle)
}

/** Records analytics events. */
interface EventRecorder {
    fun logEvent(origin: String, name: String, params: Bundle, a: Boolean, b: Boolean, timestampMillis: Long)
}
