/*
 * Callable that makes the held presenter open the FAQ on each invocation.
 */
package app.renratro

import renratro.RenraTroBasePresenter

class BackButtonRef(
    private val presenter: RenraTroBasePresenter,
) : (() -> Unit) {
    override fun invoke() { presenter.openFaq() }
}
