package evletra.callbacks

import app.assistance.RequestAssistancePresenterBase
import restrictions.RestrictionsPresenter

/**
 * No-argument callback for a cancel tap. It keeps no state: from the request-assistance form it
 * forwards to the presenter's submitRequest (which dismisses the form), from the restrictions
 * screen to the restrictions presenter's cancelButtonTapped.
 */
class CancelButtonReference private constructor(
    private val cancel: () -> Unit,
) : () -> Unit {
    constructor(receiver: RequestAssistancePresenterBase) : this(receiver::submitRequest)

    constructor(presenter: RestrictionsPresenter) : this(presenter::cancelButtonTapped)

    override fun invoke() {
        cancel()
    }
}
