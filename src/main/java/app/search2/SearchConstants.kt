/*
 * Holds the one-day margin after which an applied promotion expires.
 */
package app.search2

import time.TimeConstants

internal object SearchConstants {
    val DEFAULT_MARGIN = TimeConstants.ThresholdValues.fromDays(1)
}
