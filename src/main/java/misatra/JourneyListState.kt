/*
 * Five display states for a journey results list.
 */
package misatra

enum class JourneyListState {
    LOADING,
    DEFAULT,
    NO_MORE_JOURNEYS,
    NO_JOURNEYS,
    FIND_MORE_TRAINS
}
