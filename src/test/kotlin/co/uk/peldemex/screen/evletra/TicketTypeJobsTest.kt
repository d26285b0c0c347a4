/*
 * Tests the ticket type screen under Robolectric against a BackendServer that is started once for
 * the class. PlanAndBuySteps supplies the picked train's intent, the row lookup and the waits.
 * Expected prices come from calling the backend's search endpoint directly with URL.readText and
 * reading the JSON, so they match whatever fares the backend serves for the travel day. Taps come
 * after a one-second idle of the main looper. Started screens are checked through awaitStarted,
 * and a screen opened without a train must close.
 */
package co.uk.peldemex.screen.evletra

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import java.time.Duration
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.pickFirstTrain
import co.uk.peldemex.screen.home.PlanAndBuySteps.pickFirstTrainOf
import co.uk.peldemex.screenshot
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import co.uk.peldemex.screen.home.PlanAndBuySteps.travelDay
import co.uk.peldemex.screen.evletra.breakdown.PriceBreakdownActivity
import co.uk.peldemex.screen.login.LoginPopupActivity
import java.net.URL
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Choosing the ticket type and fare for the picked train. */
@RunWith(RobolectricTestRunner::class)
class TicketTypeJobsTest {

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

    /** The cheapest Standard fare the backend offers on the first train of the search, in pennies. */
    private fun cheapestStandardFare(): Int {
        val day = travelDay()
        // Searches KGX to EDB as a single for one adult from 07:30 on travelDay, and reads the
        // tickets of the first outbound journey.
        val answer = URL("${BackendServer.baseUrl}/api/syte-ro?originStation=KGX&destinationStation=EDB" +
            "&outboundDateTime=${day}T07:30:00&journeyType=SINGLE&numberOfAdults=1&numberOfChildren=0").readText()
        val tickets = JSONObject(answer).getJSONArray("outboundJourneys").getJSONObject(0).getJSONArray("tickets")
        // Keeps only standard-class tickets and takes the lowest priceInPennies; minOf throws if
        // there are none.
        return (0 until tickets.length()).map { tickets.getJSONObject(it) }
            .filter { it.getString("ticketClass") == "standard" }.minOf { it.getInt("priceInPennies") }
    }

    @Test
    fun `the ticket types of the picked train are listed with their prices and a guest is asked to sign in`() {
        val screen = Robolectric.buildActivity(TicketTypeSelectionActivity::class.java, pickFirstTrain()).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.ticketOptionsTable)
        // takeIf turns an empty row list into null, the same as no result, and the assert below
        // fails with its message if rows stays null.
        val rows = awaitMain { rowsWith(list, R.id.ticketTitle).takeIf { it.isNotEmpty() } }
        assertNotNull("no tickets listed", rows)
        val standard = rows!!.first()
        assertEquals("Standard single", standard.findViewById<TextView>(R.id.ticketTitle).text.toString())
        val pence = cheapestStandardFare()
        // Pence are split into pounds and two-digit pennies, so 4550 gives £45.50 and 4505 gives
        // £45.05, and the two views are joined for the comparison.
        assertEquals("£%d.%02d".format(pence / 100, pence % 100),
            standard.findViewById<TextView>(R.id.ticketPricePounds).text.toString() + standard.findViewById<TextView>(R.id.ticketPricePennies).text)

        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        standard.performClick()
        // The test signs no one in, so the tap opens LoginPopupActivity.
        assertEquals(LoginPopupActivity::class.java.name, awaitStarted(screen)?.component?.className)
    }

    @Test
    fun `a return search offers the return fare at the backend's price`() {
        val day = travelDay()
        // The extra query parameters ask for a return on the same travel day at 17:00, built from
        // the day's year, month and day.
        val link = co.uk.peldemex.screen.home.PlanAndBuySteps.searchLink(destination = "YRK", hour = 10, extra = "&ret=y&rety=${day.year}&retm=${day.monthValue}&retd=${day.dayOfMonth}&reth=17&retmi=0")
        val search = co.uk.peldemex.screen.home.PlanAndBuySteps.searchForTrains(link)
        // The first outbound train, then the first return train.
        val screen = Robolectric.buildActivity(TicketTypeSelectionActivity::class.java, pickFirstTrainOf(pickFirstTrainOf(search))).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.ticketOptionsTable)
        val rows = awaitMain { rowsWith(list, R.id.ticketTitle).takeIf { it.isNotEmpty() } } ?: error("no tickets listed")
        // Each row becomes its title, a space, then pounds and pennies, as in "Off-Peak Return
        // £84.50".
        val shown = rows.map { it.findViewById<TextView>(R.id.ticketTitle).text.toString() + " " + it.findViewById<TextView>(R.id.ticketPricePounds).text + it.findViewById<TextView>(R.id.ticketPricePennies).text }
        val answer = URL("${BackendServer.baseUrl}/api/syte-ro?originStation=KGX&destinationStation=YRK&outboundDateTime=${day}T10:30:00" +
            "&inboundDateTime=${day}T17:00:00&journeyType=RETURN&numberOfAdults=1&numberOfChildren=0").readText()
        val tickets = JSONObject(answer).getJSONArray("outboundJourneys").getJSONObject(0).getJSONArray("tickets")
        // first throws if the backend offers no Off-Peak Return on that train.
        val pence = (0 until tickets.length()).map { tickets.getJSONObject(it) }.first { it.getString("name") == "Off-Peak Return" }.getInt("priceInPennies")
        // The shown rows form the failure message, so a mismatch reports what the screen listed.
        assertTrue(shown.toString(), shown.any { it.endsWith("£%d.%02d".format(pence / 100, pence % 100)) && "return" in it.lowercase() })
        // rowsWith laid the list out at its parent's top; the screen lays it out again in its place.
        list.requestLayout()
        screen.screenshot("return-ticket-types")
    }

    @Test
    fun `a ticket's price details open the price breakdown and the toolbar's back closes the screen`() {
        val screen = Robolectric.buildActivity(TicketTypeSelectionActivity::class.java, pickFirstTrain()).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.ticketOptionsTable)
        val standard = awaitMain { rowsWith(list, R.id.ticketTitle).firstOrNull() } ?: error("no tickets listed")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only the start of PriceBreakdownActivity is checked; that screen isn't built here.
        standard.findViewById<View>(R.id.priceDetailsButton).performClick()
        assertEquals(PriceBreakdownActivity::class.java.name, awaitStarted(screen)?.component?.className)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        // The placeholder layout gives the toolbar no back arrow; one is set so its navigation button is shown.
        toolbar.navigationIcon = ColorDrawable(0)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("back left the screen open", screen.isFinishing)
        // Back finishes the screen without starting another one.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun `the screen opened without a picked train closes`() {
        // As after the app was restarted on this screen: the train list's choice is gone.
        val screen = Robolectric.buildActivity(TicketTypeSelectionActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The screen must finish and start nothing else.
        assertTrue("the screen stayed open", screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
