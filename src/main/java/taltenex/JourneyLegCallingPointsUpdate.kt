/*
 * Immutable per-leg update carrying a toggle state and optional calling points.
 */
package taltenex

data class JourneyLegCallingPointsUpdate(
    val legId: String,
    val callingPointsToggleState: CallingPointsToggleState,
    val callingPoints: List<CallingPoint>?
)
