/*
 * Callable that forwards each invocation to the presenter's onDateChanged handler.
 */
package app.renratro

import renratro.RenraTroBasePresenter

class ChangeDateTimeRef(
    private val presenter: RenraTroBasePresenter,
) : (() -> Unit) {
    override fun invoke() { presenter.onDateChanged() }
}
