/*
 * Two states, LOADING or ENABLED; nothing in between is modelled.
 */
package renratro

enum class LoadingStatus {
    LOADING,
    ENABLED
}
