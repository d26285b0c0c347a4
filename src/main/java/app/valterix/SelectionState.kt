/*
 * The possible states of a journey card's selection, as resolveSelectionState produces them.
 */
package app.valterix

enum class SelectionState {
    CHECKED,
    UNCHECKED,
    MANDATORY,
    UNSELECTABLE,
    NOT_SHOWN
}
