package co.uk.peldemex.screen.deals

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import co.uk.peldemex.screen.evletra.CheckoutTestKit
import co.uk.peldemex.screen.evletra.TicketReviewActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import co.uk.peldemex.screenshot
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Job 25: explore deals, reached by a `/mobile/explore-deals` link. */
@RunWith(RobolectricTestRunner::class)
class ExploreDealsJobsTest {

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

    /** The cheapest return the backend finds from London Kings Cross to [crs] in the coming days, in pennies. */
    private fun backendReturnPrice(crs: String): Int {
        val answer = URL("${BackendServer.baseUrl}/api/silver-seek/destinations?originCrs=KGX&ticketType=return&pageSize=50").readText()
        val destinations = JSONObject(answer).getJSONArray("destinations")
        return (0 until destinations.length()).map { destinations.getJSONObject(it) }
            .first { it.getJSONObject("station").getString("crs") == crs }.getInt("ticketPriceInPennies")
    }

    /** The screen of class [screen] that this one opens (a loading screen may open first). */
    private fun Activity.awaitOpened(screen: Class<*>): Intent =
        awaitMain { generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className == screen.name } }
            ?: error("${screen.simpleName} did not open")

    @Test
    fun `a deals link lists the destinations with the backend's prices and a destination leads by its journeys to the review`() {
        CheckoutTestKit.signIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/mobile/explore-deals"))
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, link).create().get()
        val dealsIntent = generateSequence { shadowOf(launch).nextStartedActivity }
            .first { it.component?.className == ExploreDealsDestinationSelectionActivity::class.java.name }

        val deals = Robolectric.buildActivity(ExploreDealsDestinationSelectionActivity::class.java, dealsIntent).setup().get()
        assertEquals("London Kings Cross", deals.findViewById<TextView>(R.id.originStation).text.toString())
        val list = deals.findViewById<RecyclerView>(R.id.destinationsWithoutImagesRecyclerView)
        val york = awaitMain { rowsWith(list, R.id.exploreDealsDestinationWithoutImageTitle)
            .firstOrNull { it.findViewById<TextView>(R.id.exploreDealsDestinationWithoutImageTitle).text.toString() == "York" } }
        assertNotNull("York is not among the destinations", york)
        val pence = backendReturnPrice("YRK")
        assertEquals("Return from £%d.%02d".format(pence / 100, pence % 100),
            york!!.findViewById<TextView>(R.id.exploreDealsDestinationWithoutImageSubtitle).text.toString())

        // The row's tap listener is attached in a task posted when it binds.
        shadowOf(Looper.getMainLooper()).idle()
        york.performClick()
        val journeysIntent = awaitStarted(deals)
        assertEquals(ExploreDealsMisaTraActivity::class.java.name, journeysIntent?.component?.className)

        // With no filter set, every deal day the backend finds is listed.
        val journeysScreen = Robolectric.buildActivity(ExploreDealsMisaTraActivity::class.java, journeysIntent).setup().get()
        val journeys = journeysScreen.findViewById<RecyclerView>(R.id.journeysRecyclerView)
        val deal = awaitMain { rowsWith(journeys, R.id.totalPrice).firstOrNull() }
        assertNotNull("no deal journeys", deal)
        val dealPrice = deal!!.findViewById<TextView>(R.id.totalPrice).text.toString()
        shadowOf(Looper.getMainLooper()).idle()
        deal!!.performClick()
        // rowsWith laid the list out at its parent's top; the screen lays it out again in its place.
        journeys.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        journeysScreen.screenshot("deals-journeys")
        val choose = Robolectric.buildActivity(ExploreDealsChooseJourneyActivity::class.java, journeysScreen.awaitOpened(ExploreDealsChooseJourneyActivity::class.java)).setup().get()
        val overview = choose.findViewById<View>(R.id.exploreDealsTicketOverview).findViewById<TextView>(R.id.stationNames)
        assertEquals("London Kings Cross to York", awaitMain { overview.text.toString().takeIf { it.isNotEmpty() } })
        choose.screenshot("deals-choose-journey")
        assertEquals("Passengers", choose.findViewById<View>(R.id.choosePassengers).findViewById<TextView>(R.id.searchOptionTitle).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        choose.findViewById<View>(R.id.continueButton).performClick()
        val review = Robolectric.buildActivity(TicketReviewActivity::class.java, choose.awaitOpened(TicketReviewActivity::class.java)).setup().get()
        val stations = awaitMain { review.findViewById<TextView>(R.id.stationNames).text.toString().takeIf { it.isNotEmpty() } }
        review.screenshot("deals-review")
        assertEquals("London Kings Cross to York", stations)
        // The review charges the deal's price for the deal's tickets.
        assertEquals(dealPrice, review.findViewById<TextView>(R.id.pricePounds).text.toString() + review.findViewById<TextView>(R.id.pricePennies).text)
    }
}
