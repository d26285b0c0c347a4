/*
 * Screen calls for booking errors: terminal failure details, an optional heading, or progress.
 */
package payment

import app.presenter.MvpView

interface BookingErrorView : MvpView {
    fun showTerminalFailure(
        customerServicePhone: String,
        title: String,
        message: String
    )

    fun showHeading(heading: String?)
    fun showProgress()
}
