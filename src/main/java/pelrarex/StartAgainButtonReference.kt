/*
 * A Function0 that calls onLaterClicked on the held presenter on every invoke.
 */
package pelrarex

import app.aldadex.BasePelraRexReviewPresenter

class StartAgainButtonReference(private val receiver: BasePelraRexReviewPresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onLaterClicked()
    }
}
