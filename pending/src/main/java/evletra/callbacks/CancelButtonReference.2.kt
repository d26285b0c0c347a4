package evletra.callbacks

import app.presenter.RestrictionsPresenter
import kotlin.jvm.functions.Function0

/**
 * Forwards a cancel tap to the restrictions presenter and keeps no state.
 */
class CancelButtonReference(
    private val presenter: RestrictionsPresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.cancelButtonTapped()
    }
}
