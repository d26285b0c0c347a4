/*
 * Callable that forwards each invocation to the presenter's onTimeChanged handler.
 */
package app.renratro

import renratro.RenraTroBasePresenter

class ChangeDateTimeUnavailableRef(
    private val presenter: RenraTroBasePresenter,
) : (() -> Unit) {
    override fun invoke() { presenter.onTimeChanged() }
}
