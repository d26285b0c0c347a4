/*
 * Four availability states: still loading, available, unavailable, or hidden.
 */
package renratro

enum class AvailabilityState {
    LOADING,
    AVAILABLE,
    UNAVAILABLE,
    HIDDEN
}
