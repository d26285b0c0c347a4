package changedatetime

import renratro.ChangeDateTimeBase

/** Searches with the chosen dates. */
class ContinueClickAction(private val presenter: ChangeDateTimeBase) : () -> Unit {
    override fun invoke() {
        presenter.onSearchTapped()
    }
}
