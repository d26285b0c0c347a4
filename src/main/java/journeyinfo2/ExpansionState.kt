/*
 * Three states for an expandable item: collapsed, expanded or unavailable.
 */
package journeyinfo2

enum class ExpansionState {
    COLLAPSED,
    EXPANDED,
    UNAVAILABLE
}
