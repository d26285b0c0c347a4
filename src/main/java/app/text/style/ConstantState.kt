/*
 * Wraps a fixed Boolean as a Compose State that never changes.
 */
package app.text.style

import androidx.compose.runtime.State as ObservableValue

class ConstantState(value: Boolean) :
    ObservableValue<Boolean?> {

    override val value: Boolean = value
}
