package app.valterix

/** A direction's checkbox on the direction picker: the same states as [SelectionState]. */
typealias CheckState = SelectionState
