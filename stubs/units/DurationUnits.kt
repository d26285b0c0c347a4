// Stand-in for the campaign SDK's time-spent units (the SDK is not served): the units and their keys in campaign JSON.
package units

import java.util.concurrent.TimeUnit

object DurationUnits {
    fun allUnits(): List<TimeUnit> = listOf(TimeUnit.SECONDS, TimeUnit.MINUTES, TimeUnit.HOURS, TimeUnit.DAYS)

    /** "seconds", "minutes", "hours" or "days". */
    fun keyOf(unit: TimeUnit): String = unit.name.lowercase()
}
