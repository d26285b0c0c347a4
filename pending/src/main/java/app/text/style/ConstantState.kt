package app.text.style

import d1.ObservableValue

/**
 * An ObservableValue whose value is fixed at construction and never changes.
 */
class ConstantState(value: Boolean) :
    ObservableValue<Boolean?> {

    override val value: Boolean = value
}
