package app.itinerary

/**
 * Whether a leg of the itinerary shows its calling points: hidden, shown, or still loading.
 */
enum class JourneyLegCallingPointsToggleState {
    COLLAPSED,
    EXPANDED,
    LOADING,
}
