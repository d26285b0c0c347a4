/*
 * Shows a cancel-journey modal for one booking, identified by the transaction number in the
 * launching intent. The presenter from ComponentProvider supplies the title, HTML message and
 * button text through showCancelJourneyScreen. Tapping the button hands the transaction number to
 * the presenter, and showBookingUrl opens the booking page and closes the modal. The toolbar back
 * action goes to the presenter through CancelJourneyBackListener.
 */
package co.uk.peldemex.screen.renratro

import android.os.Bundle
import renratro.CancelJourneyBase
import renratro.CancelJourneyView
import app.renratro.CancelJourneyBackListener
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import core.model.CancelJourneyScreen
import kotlinx.android.synthetic.main.activity_cancel_journey_modal.*
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils
import app.booking.ui.WebViewParameters

class CancelJourneyActivity : EvleTraBaseActivity(), CancelJourneyView {
    lateinit var presenter: CancelJourneyBase
    lateinit var transactionNumber: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_journey_modal)
        presenter = ComponentProvider.get(this).cancelJourneyPresenter()
        presenter.takeView(this)
        // The extra is required: if the intent lacks TRANSACTION_NUMBER, the !! throws
        // NullPointerException and onCreate fails. It is assigned before the button listener is
        // set, so the lateinit field is ready when a tap arrives.
        transactionNumber = intent.getStringExtra("TRANSACTION_NUMBER")!!
        setSupportActionBar(cancelJourneyToolbar)
        ViewUtils.markHeadings(cancelJourneyToolbar)
        cancelJourneyToolbar.setNavigationOnClickListener(analyticsState.debounce(CancelJourneyBackListener(presenter)))
        with(getARefundButton) {
            setOnClickListener(analyticsState.debounce { presenter.onViewBookingTapped(transactionNumber) })
        }
    }

    override fun showCancelJourneyScreen(content: CancelJourneyScreen) {
        with(content) {
            cancelJourneyTitle.text = title
            // The message is HTML and is rendered through setHtml rather than set as plain text.
            cancelJourneyContent.setHtml(message)
            getARefundButton.text = ctaText
        }
    }

    override fun showProgress() {
        // Here showProgress only closes the modal and shows no progress indicator.
        finish()
    }

    public override fun showBookingUrl(url: String) {
        // The web view is opened before finish, while this activity is still alive to start it.
        openWebView(url, WebViewParameters("Your booking"))
        onWebViewOpened()
    }

    /**
     * The booking page takes over from this modal, which closes.
     */
    private fun onWebViewOpened() = finish()
}
