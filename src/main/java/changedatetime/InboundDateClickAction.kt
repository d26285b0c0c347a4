package changedatetime

import renratro.ChangeDateTimeBase

/** Opens the picker for the return date and time. */
class InboundDateClickAction(private val presenter: ChangeDateTimeBase) : () -> Unit {
    override fun invoke() {
        presenter.onSelectInboundDateTime()
    }
}
