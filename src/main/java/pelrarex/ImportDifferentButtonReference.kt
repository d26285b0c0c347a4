/*
 * A no-argument callback that calls the presenter's onDismissClicked on each invoke.
 */
package pelrarex

import app.aldadex.PelraRexErrorPresenterBase

class ImportDifferentButtonReference(private val receiver: PelraRexErrorPresenterBase) : Function0<Unit> {
    override fun invoke() {
        receiver.onDismissClicked()
    }
}
