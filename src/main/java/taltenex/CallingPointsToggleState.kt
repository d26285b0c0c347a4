package taltenex

/**
 * What a leg shows of its calling points: the toggle only (before loading, or folded away), the
 * list, a spinner while loading, or a message that they could not be loaded.
 */
enum class CallingPointsToggleState {
    HIDDEN,
    COLLAPSED,
    EXPANDED,
    LOADING,
    ERROR
}
