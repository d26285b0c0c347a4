package journey2

import app.search2.StringHelpers

data class LegCallingPointsUpdate(
    val legId: String,
    val callingPointsToggleState: Int,
    val callingPoints: List<CallingPoint>?
) {
    init {
        StringHelpers.checkParameterNotNull(callingPointsToggleState, "callingPointsToggleState")
    }

    /**
     * Log output uses the name JourneyLegCallingPointInformationUpdate, not this class's name.
     */
    override fun toString(): String =
        "JourneyLegCallingPointInformationUpdate(legId=$legId, " +
            "callingPointsToggleState=$callingPointsToggleState, callingPoints=$callingPoints)"
}
