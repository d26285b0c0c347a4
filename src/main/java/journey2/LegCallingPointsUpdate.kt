/*
 * Carries a calling-points update for the leg identified by legId: a toggle state and an optional
 * list of calling points.
 */
package journey2

import kotlin.jvm.internal.Intrinsics as StringHelpers
import journey2.CallingPointInformation as CallingPoint

data class LegCallingPointsUpdate(
    val legId: String,
    val callingPointsToggleState: Int,
    val callingPoints: List<CallingPoint>?
) {
    /**
     * Runs on every construction, passing the toggle state and its name to the library's
     * null-parameter check.
     */
    init {
        StringHelpers.checkNotNullParameter(callingPointsToggleState, "callingPointsToggleState")
    }

    /**
     * The text is labelled JourneyLegCallingPointInformationUpdate rather than the class name.
     */
    override fun toString(): String =
        "JourneyLegCallingPointInformationUpdate(legId=$legId, " +
            "callingPointsToggleState=$callingPointsToggleState, callingPoints=$callingPoints)"
}
