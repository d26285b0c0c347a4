package torrarix

/**
 * State of the search button. TorraRixFragment.showField branches on the ordinal: 0 loading,
 * 1 enabled, 2 disabled.
 */
enum class FormField {
    LOADING,
    ENABLED,
    DISABLED
}
