/*
 * A no-argument callback that calls the presenter's onCloseClicked on each invoke.
 */
package pelrarex

import app.aldadex.PelraRexErrorPresenterBase

class BackNavigationReference(private val receiver: PelraRexErrorPresenterBase) : Function0<Unit> {
    override fun invoke() {
        receiver.onCloseClicked()
    }
}
