/*
 * Drives the booking review screen, and the screens it opens, under Robolectric against a local
 * BackendServer that is started once for the class. Its address reaches the app through the
 * app.backend.url system property. Most tests sign in, reserve a journey through CheckoutTestKit,
 * build TicketReviewActivity and wait until its station names are filled before asserting.
 * Expected prices and records come from the reservation's pricing or from BackendServer.state, so
 * the checks follow the backend's data rather than fixed figures. Before a tap, the main looper is
 * idled for one second, because the screens ignore taps that come too quickly.
 */
package co.uk.peldemex.screen.evletra

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.config.ConfigKey
import app.config.ConfigManager
import app.util.ComponentProvider
import app.util.PriceFormatter
import co.uk.peldemex.appGraph
import co.uk.peldemex.screenshot
import confirmation.EvleTraDetailsProviderImpl
import co.uk.peldemex.screen.evletra.breakdown.PriceBreakdownActivity
import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexActivity
import co.uk.peldemex.screen.webview.WebViewActivity
import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexCard
import co.uk.peldemex.screen.evletra.loyaltyeligibility.LoyaltyCreditEligibilityActivity
import backend.BackendServer
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import org.junit.AfterClass
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import uk.co.icectoc.customer.R

/** Reviewing the booking before paying. */
@RunWith(RobolectricTestRunner::class)
class ReviewJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            // Set after start, once baseUrl is known, and before any test builds a screen.
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    @Test
    fun `the review shows the reserved journey and its price`() {
        CheckoutTestKit.signIn()
        // The returned review's pricing gives the expected total checked below.
        val review = CheckoutTestKit.reserve("KGX", "YRK")

        // Ticket selection opens the review once the reservation is made.
        val screen = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.stationNames).text.isNotEmpty() }

        assertEquals("London Kings Cross to York", screen.findViewById<TextView>(R.id.stationNames).text.toString())
        val pence = review.pricing.getTotalToPayInPennies()
        // Only whole pounds are compared, because integer division drops the pennies: 8450 pence
        // gives "£84", and pricePennies holds the rest.
        assertEquals("£${pence / 100}", screen.findViewById<TextView>(R.id.pricePounds).text.toString())
        // The leg is drawn, the price reads on one line, and the red button says what it does.
        assertTrue(screen.findViewById<View>(R.id.outboundDepartureStation).run { isShown && height > 0 })
        assertEquals(screen.findViewById<View>(R.id.pricePounds).top, screen.findViewById<View>(R.id.pricePennies).top)
        val pay = screen.findViewById<View>(R.id.payButton)
        assertTrue(pay.isShown)
        assertEquals("Confirm and pay", pay.findViewById<TextView>(R.id.submitButtonText).text.toString())
        // Only the change of a journey that had a wheelchair space asks about assistance again.
        assertNull(screen.supportFragmentManager.findFragmentByTag("PassengerAssistanceReminderDialog"))
    }

    @Test
    fun `a new member's joining credit shows on the review and the payment spends it`() {
        CheckoutTestKit.signIn()
        // As a new member has it: only the £5 joining credit.
        BackendServer.state!!.account("100001")!!.apply { loyaltyCreditPence = 0; loyaltyJoiningBalancePence = 500 }
        // Reserved after the account was changed, so the review and the later payment see only the
        // 500 pence joining balance.
        val review = CheckoutTestKit.reserve()
        val screen = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.stationNames).text.isNotEmpty() }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.applyLoyaltyCreditSwitchContainer).visibility)
        // 500 pence reads as 5.00, and contains lets the wording around the amount vary.
        assertTrue(screen.findViewById<TextView>(R.id.applyLoyaltyCreditText).text.contains("5.00"))
        // Scrolled into view first so the screenshot includes the credit line.
        CheckoutTestKit.scrollTo(screen.findViewById(R.id.applyLoyaltyCreditText))
        screen.screenshot("review-with-credit")

        val page = CheckoutTestKit.startCardPayment()
        // The last path segment of the payment page's URL keys BackendServer.state.payments, which
        // gives the amount the app asked the backend to charge.
        val asked = BackendServer.state!!.payments[page.getStringExtra("WebViewActivity:url")!!.substringAfterLast('/')]!!.amountPence
        // The whole 500 pence credit comes off, so a total of 8450 asks for 7950.
        assertEquals(review.pricing.getTotalToPayInPennies() - 500, asked)
        // The payable total's accessibility description must match the charged amount as
        // PriceFormatter describes it.
        assertEquals(PriceFormatter.contentDescription(asked, false), screen.findViewById<TextView>(R.id.payablePounds).contentDescription)
    }

    @Test
    fun `the return journey's details open from the review`() {
        CheckoutTestKit.signIn()
        // returnAt adds an inbound leg at 17:00, and that leg's details are what the inbound info
        // button opens.
        CheckoutTestKit.reserve("KGX", "YRK", returnAt = "17:00")
        val screen = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.stationNames).text.isNotEmpty() }
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.inboundJourneyInfo).performClick()

        // Built from the intent that the tap started, so the info screen shows the journey the
        // review handed it.
        val info = Robolectric.buildActivity(TalteNexActivity::class.java, CheckoutTestKit.nextStarted(screen)).setup().get()
        val card = info.findViewById<TalteNexCard>(R.id.talteNexJourneyCard)
        // The inbound leg runs the reverse of the KGX to YRK reservation, from York back to London
        // Kings Cross.
        assertEquals("York", card.findViewById<TextView>(R.id.journeyDepartureStation).text.toString())
        assertEquals("London Kings Cross", card.findViewById<TextView>(R.id.journeyArrivalStation).text.toString())
    }

    @Test
    fun `leaving the review with back cancels the reservation at the backend`() {
        CheckoutTestKit.signIn()
        val review = CheckoutTestKit.reserve("KGX", "YRK")
        val screen = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.stationNames).text.isNotEmpty() }

        // Back asks for confirmation first, and the positive button of the latest dialog confirms
        // leaving.
        screen.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Looked up by the token that reserve returned; the !! fails the test if the backend never
        // held the reservation.
        val reservation = BackendServer.state!!.reservations[review.reservationToken]!!
        // The backend's own record is checked, so the cancel request must reach the server and not
        // only close the screen.
        idleUntil { reservation.cancelled }
        assertTrue(reservation.cancelled)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `after a deals search the optional extra is charged only once the customer picks it`() {
        // The override is set before sign-in and reservation, so every step after it sees the flag
        // on.
        val config = appGraph<ConfigManager>("configManager")
        config.valueOverrides[ConfigKey.IsAssurancePrototypeEnabled] = "true" // as the debug menu sets it
        CheckoutTestKit.signIn()
        // The member's credit is taken off: its switch starts on.
        val pence = CheckoutTestKit.reserve("KGX", "YRK").pricing.getTotalToPayInPennies() - BackendServer.state!!.account("100001")!!.run { loyaltyCreditPence + loyaltyJoiningBalancePence }
        // What the explore-deals destination screen records for a deal finder booking.
        appGraph<EvleTraDetailsProviderImpl>("evleTraDetailsProvider").isPriceChanged = true
        val screen = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.stationNames).text.isNotEmpty() }
        val total = screen.findViewById<TextView>(R.id.payablePounds)
        // Before the tap the total is the fare less the member's credit, with no extra: a fare of
        // 8450 with 500 of credit gives 7950.
        assertEquals(PriceFormatter.contentDescription(pence, false), total.contentDescription)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.assuranceSwitch).performClick()
        // Switching the extra on adds exactly the optionalExtraPriceInPennies read from config to
        // that same total.
        assertEquals(PriceFormatter.contentDescription(pence + config.optionalExtraPriceInPennies(), false), total.contentDescription)
    }

    @Test
    fun `requesting assistance from the review opens the backend's assistance form`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve("KGX", "YRK")
        CheckoutTestKit.installWebView()
        val screen = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.stationNames).text.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.passengerAssistanceButton).performClick()

        // The !! fails the test if the tap started nothing.
        val page = CheckoutTestKit.nextStarted(screen)!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The form id is the URL's last path segment, and it must be a key the backend created in
        // assistanceForms; it also serves as the failure message.
        val form = page.getStringExtra("WebViewActivity:url")!!.substringAfterLast('/')
        assertTrue(form, BackendServer.state!!.assistanceForms.containsKey(form))
    }

    @Test
    fun `the price breakdown names the chosen ticket`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve("KGX", "YRK")
        // The outbound ticket held by the payment session after reserve, whose name the breakdown
        // should show.
        val ticket = ComponentProvider.from(CheckoutTestKit.app).getPaymentSession().getOutboundTicketResponse()!!
        val screen = Robolectric.buildActivity(PriceBreakdownActivity::class.java, Intent(CheckoutTestKit.app, PriceBreakdownActivity::class.java)).setup().get()
        // Runs the main looper's queued tasks before the breakdown is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Looked up inside priceBreakdownContainer, so the ticket name row of that container is
        // the one compared.
        val name = screen.findViewById<LinearLayout>(R.id.priceBreakdownContainer).findViewById<TextView>(R.id.priceBreakdownTicketName)
        assertEquals(ticket.name, name.text.toString())
    }

    @Test
    fun `loyalty eligibility lists the scheme's conditions`() {
        // No sign-in or reservation is made, so the eligibility text is checked without a booking.
        val screen = Robolectric.buildActivity(LoyaltyCreditEligibilityActivity::class.java, Intent(CheckoutTestKit.app, LoyaltyCreditEligibilityActivity::class.java)).setup().get()
        val intro = screen.findViewById<TextView>(R.id.eligibilityIntro)
        idleUntil { intro.text.isNotEmpty() }
        assertEquals("You earn Perks credit on journeys that meet these conditions:", intro.text.toString())
        // Shown and with a height, so the text is laid out on screen and not only set.
        assertTrue(intro.isShown && intro.height > 0)
        assertEquals("Terms and conditions", screen.findViewById<TextView>(R.id.termsAndConditionsButton).text.toString())
    }

    @Test
    fun `the assistance form starts from the customer's saved details`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve("KGX", "YRK")
        val screen = Robolectric.buildActivity(RequestAssistanceActivity::class.java, Intent(CheckoutTestKit.app, RequestAssistanceActivity::class.java)).setup().get()
        val surname = screen.findViewById<EditText>(R.id.surnameEditText)
        // The fields are filled from the signed-in account, so the surname is waited on before
        // either field is compared.
        idleUntil { surname.text.isNotEmpty() }
        assertEquals("Morgan", surname.text.toString())
        assertEquals("07700900123", screen.findViewById<EditText>(R.id.contactNumberEditText).text.toString())
    }
}
