/*
 * A no-argument callback that forwards each call to the presenter's onBackPressed.
 */
package evletra.callbacks

import payment.BookingErrorBasePresenter

class JourneyBackButtonReference(
    private val presenter: BookingErrorBasePresenter
) : Function0<Unit> {

    override fun invoke() {
        presenter.onBackPressed()
    }
}
