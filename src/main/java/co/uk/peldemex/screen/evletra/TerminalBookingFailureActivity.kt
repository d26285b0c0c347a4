/*
 * Shows a booking-failure screen whose title, subtitle, HTML body and optional error code are
 * supplied by a BookingErrorBasePresenter through BookingErrorView callbacks. The presenter is
 * obtained and attached in onCreate and detached in onDestroy. Back presses from the system and
 * from the toolbar are both passed to it.
 */
package co.uk.peldemex.screen.evletra

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import payment.BookingErrorBasePresenter
import payment.BookingErrorView
import kotlinx.android.synthetic.main.activity_terminal_booking_failure.*
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

class TerminalBookingFailureActivity : EvleTraBaseActivity(), BookingErrorView {

    /**
     * Assigned in onCreate; any call before that throws because the property is lateinit.
     */
    lateinit var presenter: BookingErrorBasePresenter

    override fun onBackPressed() = presenter.onBackPressed()

    override fun showProgress() = showProgress3()

    override fun showTerminalFailure(screenTitle: String, subtitle: String, body: String) {
        supportActionBar?.title = screenTitle
        bookingFailureSubtitle.text = subtitle
        bookingFailureBody.setHtml(body)
        // LinkMovementMethod makes links in the body text respond to taps.
        bookingFailureBody.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun showHeading(code: String?) {
        // A null code hides the error line entirely instead of showing an empty label.
        if (code != null) {
            val errorText = "Error code: $code"
            errorCodeBody.text = errorText
            errorCodeBody.visibility = View.VISIBLE
        } else {
            errorCodeBody.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_terminal_booking_failure)
        setSupportActionBar(toolbar)
        ViewUtils.markHeadings(toolbar)
        ComponentProvider.component(this).onFirstAttach().also { presenter = it }.takeView(this)

        toolbar.setNavigationOnClickListener((presenter::onBackPressed).asClickListener())
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the activity so the presenter keeps no reference to a destroyed view.
        presenter.dropView()
    }

}
