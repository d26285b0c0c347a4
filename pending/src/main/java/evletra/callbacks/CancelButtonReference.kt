package evletra.callbacks

import app.assistance.RequestAssistancePresenterBase

/**
 * No-argument callback that forwards to the presenter's cancelButtonTapped.
 */
class CancelButtonReference(
    private val receiver: RequestAssistancePresenterBase,
) : () -> Unit {
    override fun invoke() {
        receiver.cancelButtonTapped()
    }
}
