/*
 * A no-argument callback that calls the presenter's onTryAgainClicked on each invoke.
 */
package pelrarex

import app.aldadex.PelraRexErrorPresenterBase

class ErrorBackButtonReference(private val receiver: PelraRexErrorPresenterBase) : Function0<Unit> {
    override fun invoke() {
        receiver.onTryAgainClicked()
    }
}
