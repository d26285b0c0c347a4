/*
 * Robolectric tests that book a journey against the in-process BackendServer and then check what
 * follows it: the confirmation screen, sharing the journey, donating loyalty credit to a charity
 * and saving the delay-repay preference. Most tests run CheckoutTestKit's steps in the order they
 * need (sign in, reserve, then pay), take the Intent the last screen started and build the next
 * activity from it. Each step waits with idleUntil or nextStarted, because the app's work and the
 * backend's answers finish only as the main looper is idled. All tests share BackendServer.state,
 * so a test sets account balances before it books, and the paid flag is cleared after each test.
 */
package co.uk.peldemex.screen.evletra

import co.uk.peldemex.tapInWindow
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.PriceFormatter
import backend.BackendServer
import backend.spendablePence
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import co.uk.peldemex.screenshot
import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity
import co.uk.peldemex.screen.evletra.donation.CharityDonationActivity
import app.confirmation.ShareJourneyDialogFragment
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.icectoc.customer.R

/** The booking confirmation, donating to charity, the delay-repay preference. */
@RunWith(RobolectricTestRunner::class)
class ConfirmationJobsTest {

    /**
     * The backend runs once for the whole class and is stopped after its last test.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            // Publishes the started backend's address under app.backend.url before any test builds
            // an activity; baseUrl is only known once start has run.
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    /**
     * payAndConfirm sets paymentsPaid on the shared backend state; clearing it here means the next
     * test starts with payments that are not yet paid.
     */
    @After
    fun unpaid() { BackendServer.state!!.paymentsPaid = false }

    /**
     * The order matters: reserve needs a signed-in session, and payAndConfirm pays for the
     * reservation that reserve stored in the graph. The returned Intent is the one that opens the
     * confirmation.
     */
    private fun book(adults: Int = 1, children: Int = 0): Intent {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve(adults = adults, children = children)
        return CheckoutTestKit.payAndConfirm()
    }

    /** The room on screen between the end of [a] and the start of [b]. */
    private fun gap(a: View, b: View): Int {
        // One array per view, each filled with its window x and y.
        val (p, q) = IntArray(2) to IntArray(2)
        a.getLocationInWindow(p); b.getLocationInWindow(q)
        // Horizontal space from the right edge of a to the left edge of b, e.g. a at x=100 with
        // width 80 and b at x=190 gives 10; touching views give 0 and overlapping ones a negative
        // number.
        return q[0] - p[0] - a.width
    }

    @Test
    fun `the confirmation shows the booking reference`() {
        // Gives the member 1250 pence of credit before booking, so the booking is paid partly with
        // credit and partly by card.
        BackendServer.state!!.account("100001")!!.loyaltyCreditPence = 1250
        val screen = Robolectric.buildActivity(TicketConfirmationActivity::class.java, book(adults = 2, children = 1)).setup().get()
        val reference = screen.findViewById<TextView>(R.id.transaction_reference)
        // The reference is filled in only after the app's work has run, so the test waits for text
        // before checking it.
        idleUntil { reference.text.isNotEmpty() }
        assertTrue(reference.text.toString(), reference.text.matches(Regex("EL4\\d+")))
        // Paid partly with the member's credit: the amount the card paid and the credit used.
        val booking = BackendServer.state!!.bookings.last()
        // The last booking in the backend is the one this test just made, so its totalPence is
        // what the screen must show, formatted as the app formats prices.
        assertEquals(PriceFormatter.formatPrice(booking.totalPence, false), screen.findViewById<TextView>(R.id.total_price).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.loyalty_credit_applied_text).text.contains(PriceFormatter.formatPrice(booking.loyaltyCreditUsedPence, false)))
        // The reference, the journey's legs and the buttons are drawn, not squeezed out.
        for (id in listOf(R.id.transaction_reference, R.id.outboundDepartureStation, R.id.loyaltyDetailsView, R.id.manageBookingButton))
            // isShown alone passes for a view squeezed to zero height, so its drawn height is
            // checked as well.
            screen.findViewById<View>(id).let { assertTrue("$id not drawn", it.isShown && it.height > 0) }
        assertEquals("Manage booking", screen.findViewById<TextView>(R.id.manageBookingButton).text.toString())
        screen.screenshot("17-4-confirmation")
        (screen.findViewById<View>(R.id.ticketOverview).parent as View).screenshot("confirmation-content")
        // Passengers and seats are set apart, not run together ("2 Adults1 Child", "A1A2A3").
        assertTrue(gap(screen.findViewById(R.id.adultsText), screen.findViewById(R.id.childrenText)) > 0)
        val seats = screen.findViewById<android.view.ViewGroup>(R.id.seatFlexbox)
        // Compares the first two seat rows; the booking has three passengers, so more than one
        // seat row is expected.
        assertTrue(gap(seats.getChildAt(0).findViewById(R.id.seat_title), seats.getChildAt(1).findViewById(R.id.seat_title)) > 0)
        CheckoutTestKit.scrollTo(screen.findViewById(R.id.paymentSummaryView))
        screen.screenshot("confirmation-paid-with-credit")
        // "Explore your stations", tapped where it is drawn, opens the station explorer.
        val explore = screen.findViewById<View>(R.id.exploreStationsButton)
        explore.tapInWindow()
        screen.screenshot("explore-stations")
        // nextStarted idles until the tap has started an activity; only its class name is
        // compared.
        assertEquals(co.uk.peldemex.screen.stationExplorer.StationExplorerActivity::class.java.name, CheckoutTestKit.nextStarted(screen)!!.component!!.className)
        // "Ticket restrictions", tapped where it is drawn after a user's pause, opens the booked ticket's restrictions.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.torneNoButton).tapInWindow()
        val opened = CheckoutTestKit.nextStarted(screen)!!
        assertEquals(TorneNoActivity::class.java.name, opened.component!!.className)
        // The restrictions screen is built from the exact Intent the tap started, so it shows the
        // extras the confirmation passed.
        val restrictions = Robolectric.buildActivity(TorneNoActivity::class.java, opened).setup().get()
        restrictions.screenshot("ticket-restrictions")
        val product = booking.journeys[0].product
        assertEquals(product.name, restrictions.findViewById<TextView>(R.id.ticketType).text.toString())
        assertEquals(product.restriction, restrictions.findViewById<TextView>(R.id.restrictionCodeValue).text.toString())
    }

    @Test
    fun `sharing the journey twice listens for the chosen app once, and not after the screen closes`() {
        // The controller is kept so the activity can be paused, stopped and destroyed at the end
        // of the test.
        val controller = Robolectric.buildActivity(TicketConfirmationActivity::class.java, book()).setup()
        val screen = controller.get()
        val share = screen.findViewById<View>(R.id.shareJourneyButton)
        idleUntil { share.isShown }
        repeat(2) {
            // A user's pause before the tap: taps that follow each other too fast are ignored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            share.performClick()
            // Waits for both the fragment and its dialog, because the fragment can be found by its
            // tag before its dialog is showing.
            idleUntil { (screen.supportFragmentManager.findFragmentByTag("ShareJourneyDialog") as? ShareJourneyDialogFragment)?.dialog?.isShowing == true }
            val dialog = screen.supportFragmentManager.findFragmentByTag("ShareJourneyDialog") as ShareJourneyDialogFragment
            dialog.getShareView().findViewById<View>(R.id.submitButton).performClick()
            assertEquals(Intent.ACTION_CHOOSER, CheckoutTestKit.nextStarted(screen)!!.action)
            // Waiting until the dialog is removed keeps the second round from finding the first
            // round's fragment.
            idleUntil { screen.supportFragmentManager.findFragmentByTag("ShareJourneyDialog") == null }
        }
        // The chooser reports the app the user picks to one receiver, so the share is counted once.
        val chosen = Intent("ShareSheetBroadcastAction")
        // After two shares exactly one receiver listens for the chooser's result; after the
        // activity is destroyed there must be none.
        assertEquals(1, shadowOf(CheckoutTestKit.app).getReceiversForIntent(chosen).size)
        controller.pause().stop().destroy()
        assertEquals(0, shadowOf(CheckoutTestKit.app).getReceiversForIntent(chosen).size)
    }

    @Test
    fun `loyalty credit is donated to a chosen charity`() {
        CheckoutTestKit.signIn()
        // 1250 + 300 = 1550 pence is the balance before the booking, the base that later checks
        // subtract.
        val account = BackendServer.state!!.account("100001")!!.apply { loyaltyCreditPence = 1250; loyaltyJoiningBalancePence = 300 }
        CheckoutTestKit.reserve()
        // The member turns "use my credit" off on the review, tapped where it is drawn, and pays it all by card.
        val review = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        idleUntil { review.findViewById<TextView>(R.id.stationNames).text.isNotEmpty() }
        // With credit switched off the card pays the whole fare, so none of the 1550 is spent on
        // the booking.
        review.findViewById<View>(R.id.applyLoyaltyCreditSwitch).tapInWindow()
        CheckoutTestKit.payAndConfirm()
        // The paid booking's credit reaches the account, and the intro names it.
        val earned = account.spendablePence - 1550
        assertTrue("no credit earned", earned > 0)
        val screen = Robolectric.buildActivity(CharityDonationActivity::class.java, Intent(CheckoutTestKit.app, CharityDonationActivity::class.java)).setup().get()
        assertEquals("You can donate your ${PriceFormatter.formatPrice(earned, false)} credit to one of these charities.", screen.findViewById<TextView>(R.id.donateIntroText).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.charitiesRecyclerView)
        // First waits for the charities to load, then for row 0 to be bound, since
        // findViewHolderForAdapterPosition is null until layout has run.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // Each row names its charity beside its radio button.
        val radio = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.charityRadioButton)
        assertEquals("Railway Children's Fund", radio.text.toString())
        screen.screenshot("charities")
        // A charity must be picked before the donate button is tapped.
        radio.tapInWindow()
        screen.findViewById<View>(R.id.donateButton).tapInWindow()
        val text = screen.findViewById<View>(R.id.donateButton).findViewById<TextView>(R.id.submitButtonText)
        // The button's own text turns into the thank-you message only once the backend has
        // answered.
        idleUntil { text.text.toString() == "Credit donated. Thank you!" }
        assertEquals("Credit donated. Thank you!", text.text.toString())
        screen.screenshot("donated")
        // Exactly the booking's credit left the balance.
        assertEquals(1550, account.spendablePence)
    }

    @Test
    fun `the delay-repay preference is saved`() {
        // The preference screen is opened only after a booking exists.
        book()
        val screen = Robolectric.buildActivity(AdrSetPreferenceActivity::class.java, Intent(CheckoutTestKit.app, AdrSetPreferenceActivity::class.java)).setup().get()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Donate my compensation to charity", screen.findViewById<TextView>(R.id.adrDonateRadioButton).text.toString())
        screen.findViewById<View>(R.id.adrSubmitButton).performClick()
        val text = screen.findViewById<View>(R.id.adrSubmitButton).findViewById<TextView>(R.id.submitButtonText)
        // Either answer counts as saved, so the test waits for one of the two texts and then
        // checks it.
        idleUntil { text.text.toString() in setOf("Confirmed", "Donated to charity") }
        assertTrue(text.text.toString(), text.text.toString() in setOf("Confirmed", "Donated to charity"))
    }
}
