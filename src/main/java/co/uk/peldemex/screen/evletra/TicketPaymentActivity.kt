/*
 * Lets the user choose how to pay for a ticket: a saved card, a new card, PayPal or Google Pay,
 * and shows any payment error. The activity is the view of a PaymentSelectionBasePresenter, which
 * calls back into it to list cards, reveal options, show errors or hand off to a web view or
 * processing screen. Google Pay results come back through onActivityResult, and a parsed token
 * goes to the presenter. The pendingReload flag, set in onCreate and onRestart, makes onStart or
 * onResume attach the presenter, but not both in the same pass.
 */
package co.uk.peldemex.screen.evletra

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.ui.PersistentNotificationParameters
import app.booking.ui.WebViewParameters
import evletra.callbacks.GooglePayStartAction
import evletra.callbacks.PayPalTappedReference
import evletra.callbacks.PaymentBackButtonReference
import evletra.callbacks.UseNewCardReference
import com.google.android.gms.common.api.Status
import core.model.PaymentCard
import payment.PaymentStartedFragment
import app.payment.error.PaymentError
import app.googlepay.GooglePayService
import kotlinx.android.synthetic.main.activity_ticket_payment.*
import payment.PaymentSelectionBasePresenter
import payment.PaymentSelectionView
import app.ui.selection.PaymentCardAdapter
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings
import app.util.setAccessibilityRoleWithHint
import util.startPaymentProcessing

class TicketPaymentActivity : EvleTraBaseActivity(), PaymentSelectionView {

    /**
     * Assigned in onCreate; googlePayService is built from it, so it must be set first.
     */
    lateinit var presenter: PaymentSelectionBasePresenter
    lateinit var googlePayService: GooglePayService

    /**
     * Created with the activity and attached in onCreate, so the list has an adapter before any
     * cards arrive.
     */
    val savedCardsAdapter = PaymentCardAdapter()
    /**
     * True just after onCreate or onRestart, when onStart has already attached the presenter, so
     * the next onResume skips doing it again.
     */
    private var pendingReload = true

    override fun showNoCards() {
        // With no saved cards the user goes straight to billing address entry; this class does not
        // handle request code 13 itself, so its result only reaches super.
        val intent = Intent(this, BillingAddressEntryActivity::class.java)
        startActivityForResult(intent, 13)
    }

    override fun showCards(cards: List<PaymentCard>) {
        savedCardsAdapter.cards = cards
        savedCardsAdapter.onCardClickCallback = { card ->
            presenter.onCardSelected(card)
        }
        // Attaching the adapter again makes the RecyclerView lay out afresh with the new cards and
        // click callback.
        savedCardsList.adapter = savedCardsAdapter
    }

    fun setGooglePayVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden spacer, item and separator take no space.
        val visibility = if (visible) View.VISIBLE else View.GONE
        googlePaySpacer.visibility = visibility
        googlePayMenuItem.visibility = visibility
        googlePaySeparator.visibility = visibility
    }

    fun setPayPalVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        payWithPaypalSpacer.visibility = visibility
        payWithPayPalMenuItem.visibility = visibility
        payWithPayPalSeparator.visibility = visibility
    }

    override fun showHeading(title: String) {
        // The Google Pay row stays hidden unless the readiness check reports true; on false
        // nothing changes.
        googlePayService.checkReadyToPay {
            if (it) {
                presenter.onRemoveCardClicked()
                googlePayTitle.text = title
                setGooglePayVisible(true)
            }
        }
    }

    override fun hideLoading() = finish()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the Google Pay request
        if (requestCode == 1) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A missing intent or a token that fails to parse is ignored, and the user
                    // stays on this screen.
                    data?.let { googlePayService.parsePaymentResult(it)?.let { token -> presenter.onPaymentMethodSelected(token) } }
                }

                // Error result carrying a Status from AutoResolveHelper
                1 -> {
                    val status =
                        data?.getParcelableExtra<Status>("com.google.android.gms.common.api.AutoResolveHelper.status")
                    // The status code is only logged; the screen shows nothing. Other result
                    // codes, such as a cancel, are not handled.
                    status?.let { logger.e("handleGooglePayError Error Code: ${it.statusCode}") }
                }
            }
        }

        // Runs for every request code, including the Google Pay one.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_payment)

        presenter = ComponentProvider.of(this).ticketPaymentPresenter()
        googlePayService = GooglePayService(this, presenter.createPaymentDetailsHelper())

        setSupportActionBar(toolbar)
        toolbar.markHeadings()
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(PaymentBackButtonReference(presenter)))

        savedCardsList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        savedCardsList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        savedCardsList.adapter = savedCardsAdapter

        // Both wallets start hidden; PayPal appears only through showError and Google Pay only
        // through showHeading.
        setPayPalVisible(false)
        setGooglePayVisible(false)

        useNewCardMenuItem.setOnClickListener(clickDebouncer.debounce(UseNewCardReference(presenter)))
        payWithPayPalMenuItem.setOnClickListener(clickDebouncer.debounce(PayPalTappedReference(presenter)))

        googlePayMenuItem.setOnClickListener(clickDebouncer.debounce(GooglePayStartAction(this)))

        useNewCardMenuItem.setAccessibilityRoleWithHint(3, "")
        payWithPayPalMenuItem.setAccessibilityRoleWithHint(3, "")
        googlePayMenuItem.setAccessibilityRoleWithHint(3, "")

        pendingReload = true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onRestart() {
        super.onRestart()
        pendingReload = true
    }

    override fun onResume() {
        super.onResume()
        // Trace: first launch gives onCreate (true), then onStart attaches, then onResume skips. A
        // pause and resume alone finds false, so it clears errors and attaches again.
        if (!pendingReload) {
            paymentErrorCode.visibility = View.GONE
            paymentErrorContainer.visibility = View.GONE
            presenter.takeView(this)
        }
        pendingReload = false
    }

    override fun onStart() {
        super.onStart()
        // Clears any error shown on an earlier visit before the presenter may show a new one.
        paymentErrorCode.visibility = View.GONE
        paymentErrorContainer.visibility = View.GONE
        presenter.takeView(this)
    }

    override fun showAddCard() {
        paymentsUpgradeInformation.visibility = View.GONE
    }

    override fun showCardDetails(url: String, pageTitle: String, ticketToken: String?, showMobile: Boolean) {
        openWebView(
            url = url,
            newActivity = WebViewParameters(
                title = pageTitle,
                showModally = false,
                closeOnAccountCreated = !showMobile,
                canNavigateBack = false,
                authToken = ticketToken,
                forceOpenInternally = true,
                isPersistent = true,
                persistentNotificationParameters = PersistentNotificationParameters.PAYMENT_IN_PROGRESS,
                isChatbotWebview = false
            ),
        )
    }

    override fun showPaymentMethod(error: PaymentError) {
        // With no error code only the code label is hidden; the message, body and container are
        // still shown.
        error.code?.let {
            paymentErrorCode.text = String.format(getString(R.string.ticket_payment_error_code), it)
            paymentErrorCode.visibility = View.VISIBLE
        } ?: run { paymentErrorCode.visibility = View.GONE }

        paymentErrorMessage.text = error.message
        paymentErrorMessageBody.text = error.messageBody

        paymentErrorContainer.visibility = View.VISIBLE
    }

    override fun showLoading() {
        ComponentProvider.of(this).paymentDependencies()

        // With animation, processing starts and the activity finishes only when the dialog is
        // dismissed; without it, both happen at once.
        if (isAnimationEnabled()) {
            val paymentStartedDialog = PaymentStartedFragment()
            paymentStartedDialog.onDismissed = {
                startPaymentProcessing()
                finish()
            }

            dialogFragmentManager.showDialog(paymentStartedDialog, "PaymentStartedDialog")
        } else {
            startPaymentProcessing()
            finish()
        }
    }

    override fun showRemoveConfirmation(title: String, message: String) {
        paymentUpgradeTitle.text = title
        paymentUpgradeMessage.text = message
        paymentsUpgradeInformation.visibility = View.VISIBLE
    }

    override fun showError(title: String) {
        payPalTitle.text = title
        setPayPalVisible(true)
    }
}
