package changedatetime

import renratro.ChangeDateTimeBase

/** Leaves the screen without changing the journey. */
class CancelClickAction(private val presenter: ChangeDateTimeBase) : () -> Unit {
    override fun invoke() {
        presenter.onBackPressed()
    }
}
