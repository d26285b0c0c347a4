package co.uk.peldemex.screen.evletra

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ComponentProvider
import co.uk.peldemex.screen.evletra.breakdown.PriceBreakdownActivity
import co.uk.peldemex.screen.evletra.loyaltyeligibility.LoyaltyCreditEligibilityActivity
import backend.BackendServer
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.icectoc.customer.R

/** Job 26: reviewing the booking before paying. */
@RunWith(RobolectricTestRunner::class)
class ReviewJobsTest {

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

    @Test
    fun `the review shows the reserved journey and its price`() {
        CheckoutTestKit.signIn()
        val review = CheckoutTestKit.reserve("KGX", "YRK")

        // Ticket selection opens the review once the reservation is made.
        val screen = Robolectric.buildActivity(TicketReviewActivity::class.java, Intent(CheckoutTestKit.app, TicketReviewActivity::class.java)).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.stationNames).text.isNotEmpty() }

        assertEquals("London Kings Cross to York", screen.findViewById<TextView>(R.id.stationNames).text.toString())
        val pence = review.pricing.getTotalToPayInPennies()
        assertEquals("£${pence / 100}", screen.findViewById<TextView>(R.id.pricePounds).text.toString())
    }

    @Test
    fun `the price breakdown names the chosen ticket`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve("KGX", "YRK")
        val ticket = ComponentProvider.from(CheckoutTestKit.app).getPaymentSession().getOutboundTicketResponse()!!
        val screen = Robolectric.buildActivity(PriceBreakdownActivity::class.java, Intent(CheckoutTestKit.app, PriceBreakdownActivity::class.java)).setup().get()
        idleUntil(3_000) { false }
        val name = screen.findViewById<LinearLayout>(R.id.priceBreakdownContainer).findViewById<TextView>(R.id.priceBreakdownTicketName)
        assertEquals(ticket.name, name.text.toString())
    }

    @Test
    fun `loyalty eligibility lists the scheme's conditions`() {
        val screen = Robolectric.buildActivity(LoyaltyCreditEligibilityActivity::class.java, Intent(CheckoutTestKit.app, LoyaltyCreditEligibilityActivity::class.java)).setup().get()
        val intro = screen.findViewById<TextView>(R.id.eligibilityIntro)
        idleUntil { intro.text.isNotEmpty() }
        assertEquals("You earn Perks credit on journeys that meet these conditions:", intro.text.toString())
    }

    @Test
    fun `the assistance form starts from the customer's saved details`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve("KGX", "YRK")
        val screen = Robolectric.buildActivity(RequestAssistanceActivity::class.java, Intent(CheckoutTestKit.app, RequestAssistanceActivity::class.java)).setup().get()
        val surname = screen.findViewById<EditText>(R.id.surnameEditText)
        idleUntil { surname.text.isNotEmpty() }
        assertEquals("Morgan", surname.text.toString())
        assertEquals("07700900123", screen.findViewById<EditText>(R.id.contactNumberEditText).text.toString())
    }
}
