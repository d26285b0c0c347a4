/*
 * Callable that makes the held FAQ presenter close the FAQ when invoked.
 */
package app.renratro

import renratro.RenraTroFaqBasePresenter

class BackButtonViewRef(
    private val presenter: RenraTroFaqBasePresenter,
) : (() -> Unit) {
    override fun invoke() { presenter.closeFaq() }
}
