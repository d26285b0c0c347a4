package changedatetime

import renratro.ChangeDateTimeBase

/** Opens the picker for the outbound date and time. */
class OutboundDateClickAction(private val presenter: ChangeDateTimeBase) : () -> Unit {
    override fun invoke() {
        presenter.onSelectOutboundDateTime()
    }
}
