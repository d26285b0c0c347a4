/*
 * Mutable per-leg calling points state, starting hidden with no points loaded.
 */
package taltenex

data class JourneyLegCallingPointsState(
    val legId: String,
    var callingPointsToggleState: CallingPointsToggleState = CallingPointsToggleState.HIDDEN,
    var callingPoints: List<CallingPoint>? = null
)
