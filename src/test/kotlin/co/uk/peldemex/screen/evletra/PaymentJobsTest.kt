/*
 * Robolectric tests of paying for a reserved journey against the in-process BackendServer: the
 * billing address form, the payment screen's new-card row, the payment provider's page and its
 * foreground service, paying with a saved card, and payment processing ending in the confirmation
 * or the failure screen. Each test signs in and reserves through CheckoutTestKit before it opens a
 * payment screen, because these screens act on the reservation held in the app's graph. Tests
 * control the outcome through the shared BackendServer.state, by marking payments paid or
 * cancelling the reservation before processing runs, and the paid flag is cleared after each test.
 * The activity each screen starts is picked up with nextStarted and built to go on.
 */
package co.uk.peldemex.screen.evletra

import co.uk.peldemex.tapInWindow
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.PriceFormatter
import backend.BackendServer
import com.google.android.material.textfield.TextInputLayout
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import co.uk.peldemex.screen.evletra.CheckoutTestKit.nextStarted
import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity
import co.uk.peldemex.screen.webview.PersistentWebViewForegroundService
import co.uk.peldemex.screen.webview.WebViewActivity
import co.uk.peldemex.screenshot
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** The billing address, choosing how to pay and paying, payment processing and its failure. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {

    /**
     * The backend is started once for the class, and its address is set under app.backend.url
     * before any test runs.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    /**
     * Tests that mark payments paid would otherwise leave the next test's payment already paid.
     */
    @After
    fun unpaid() { BackendServer.state!!.paymentsPaid = false }

    @Test
    fun `an address search lists the backend's addresses`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve()
        val form = Robolectric.buildActivity(BillingAddressEntryActivity::class.java, Intent(CheckoutTestKit.app, BillingAddressEntryActivity::class.java)).setup().get()
        // Typing a search term starts the address lookup; the results reach the list only after
        // idling.
        form.findViewById<EditText>(R.id.addressSearchEditText).setText("Micklegate")
        val list = form.findViewById<RecyclerView>(R.id.addressResultsList)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertTrue(list.adapter!!.itemCount > 0)
        // The address tapped fills the form; the country's label sits above its value as the other fields' do, not over it.
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // Waits for row 0 to be bound before tapping it, since its view holder is null until
        // layout has run.
        list.findViewHolderForAdapterPosition(0)!!.itemView.tapInWindow()
        val country = form.findViewById<TextView>(R.id.countriesDropdown)
        idleUntil { country.text.isNotEmpty() }
        // Brings the country field on screen so that the screenshot shows it.
        country.requestRectangleOnScreen(android.graphics.Rect(0, 0, country.width, country.height), true)
        form.screenshot("billing-address")
        // Equal top padding means the country's label sits above its value, as it does for Town.
        assertEquals(form.findViewById<TextView>(R.id.townCityEditText).paddingTop, country.paddingTop)
        // Leaving First name empty (tapping on to Surname) marks First name as required, not Town.
        form.findViewById<View>(R.id.firstNameEditText).tapInWindow()
        form.findViewById<View>(R.id.surnameEditText).tapInWindow()
        form.findViewById<View>(R.id.firstNameEditText).requestRectangleOnScreen(android.graphics.Rect(0, 0, 1, 1), true)
        form.screenshot("first-name-required")
        assertEquals("This field is required", form.findViewById<TextInputLayout>(R.id.firstName).error?.toString())
        assertEquals(null, form.findViewById<TextInputLayout>(R.id.townCity).error)
    }

    @Test
    fun `the payment screen names its new-card row`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve()
        val payment = Robolectric.buildActivity(TicketPaymentActivity::class.java, Intent(CheckoutTestKit.app, TicketPaymentActivity::class.java)).setup().get()
        // The row's text view is looked up inside the row, since the row is a shared menu layout.
        val row = payment.findViewById<View>(R.id.useNewCardMenuItem).findViewById<TextView>(R.id.menuOptionText)
        assertEquals("Use a new card", row.text.toString())
        assertTrue(row.isShown && row.height > 0)
    }

    @Test
    fun `a new card is paid for on the payment provider's page`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve()
        // startCardPayment runs the payment screen and the billing form, and returns the Intent
        // that opens the provider's page.
        val page = CheckoutTestKit.startCardPayment()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("WebViewActivity:url")!!.startsWith(BackendServer.baseUrl + "/payments/page/"))
        // The page keeps the app in a foreground service while the customer pays.
        Robolectric.buildActivity(WebViewActivity::class.java, page).setup()
        // Takes started services one by one until the foreground service appears; the sequence
        // ends at the first null, and first then throws if that service never started.
        val start = generateSequence { shadowOf(CheckoutTestKit.app).nextStartedService }.first { it.component!!.className == PersistentWebViewForegroundService::class.java.name }
        val service = Robolectric.buildService(PersistentWebViewForegroundService::class.java, start).create().startCommand(0, 1).get()
        // A minute of looper time passes; the service must still be running and not have stopped
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertFalse(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun `a paid payment goes on to the confirmation`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve()
        val page = CheckoutTestKit.startCardPayment()
        BackendServer.state!!.paymentsPaid = true
        val processing = CheckoutTestKit.finishCardPayment(page)
        // While the payment is checked the screen shows its animation, not a blank page.
        val animation = processing.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.paymentProcessingAnimation)
        // The animation counts as shown only once its composition is loaded and it has a height.
        idleUntil { animation.composition != null && animation.height > 0 }
        processing.screenshot("payment-processing")
        assertTrue(animation.isShown && animation.height > 0)
        assertEquals(TicketConfirmationActivity::class.java.name, nextStarted(processing)!!.component!!.className)
    }

    @Test
    fun `a member pays with the saved card from the review`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve()
        CheckoutTestKit.installWebView()
        val review = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        val card = review.findViewById<TextView>(R.id.cardSchemeAndTruncatedPan)
        idleUntil { card.text.isNotEmpty() }
        // The saved card comes from the backend's account and shows only its last four digits.
        assertEquals("VISA ending ************1111", card.text.toString())
        // The payable total is read as its content description so it can be compared with
        // PriceFormatter.contentDescription of the backend's amount.
        val total = review.findViewById<TextView>(R.id.payablePounds).contentDescription.toString()
        CheckoutTestKit.scrollTo(card)
        review.screenshot("saved-card")
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        review.findViewById<View>(R.id.payButton).tapInWindow()
        // The card's own page (its security check) opens for the payment the backend made for the review's total.
        val page = nextStarted(review)!!
        // The payment id is the last segment of the page's URL, e.g. ".../payments/page/abc" gives
        // "abc", and keys the backend's payments map.
        val payment = BackendServer.state!!.payments[page.getStringExtra("WebViewActivity:url")!!.substringAfterLast('/')]!!
        assertEquals("SavedCard" to 501, payment.method to payment.cardId)
        assertEquals(total, PriceFormatter.contentDescription(payment.amountPence, false))
        // Marking payments paid before processing lets the payment check succeed.
        BackendServer.state!!.paymentsPaid = true
        val confirmation = Robolectric.buildActivity(TicketConfirmationActivity::class.java, nextStarted(CheckoutTestKit.finishCardPayment(page))).setup().get()
        val reference = confirmation.findViewById<TextView>(R.id.transaction_reference)
        idleUntil { reference.text.isNotEmpty() }
        confirmation.screenshot("saved-card-confirmation")
        // The confirmation's reference is the transaction number the backend gave this payment.
        assertEquals(payment.transactionNumber, reference.text.toString())
    }

    @Test
    fun `a payment whose reservation is no longer held shows the failure advice`() {
        CheckoutTestKit.signIn()
        val review = CheckoutTestKit.reserve()
        val page = CheckoutTestKit.startCardPayment()
        // The reservation is cancelled after the page opened but before processing, so processing
        // finds it no longer held.
        BackendServer.state!!.reservations[review.reservationToken]!!.cancelled = true
        val processing = CheckoutTestKit.finishCardPayment(page)
        // The screen processing starts next is built as the failure screen to read its advice.
        val failure = Robolectric.buildActivity(TerminalBookingFailureActivity::class.java, nextStarted(processing)).setup().get()
        failure.screenshot("terminal-booking-failure")
        assertEquals("We couldn't complete your booking. You have not been charged.", failure.findViewById<TextView>(R.id.bookingFailureBody).text.toString())
        assertEquals("Error code: RETRY", failure.findViewById<TextView>(R.id.errorCodeBody).text.toString())
        assertEquals("0306 999 0123", failure.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
    }

    @Test
    fun `processing without a started payment ends in the booking failure screen`() {
        CheckoutTestKit.signIn()
        // With animations off the processing screen moves on at once instead of waiting for them.
        CheckoutTestKit.animationsOff()
        // Built directly, without the payment page, so this test itself hands processing no
        // payment reference.
        val processing = Robolectric.buildActivity(PaymentProcessingActivity::class.java, Intent(CheckoutTestKit.app, PaymentProcessingActivity::class.java)).setup().get()
        val failure = nextStarted(processing)!!
        assertEquals(TerminalBookingFailureActivity::class.java.name, failure.component!!.className)
    }
}
