package co.uk.peldemex.screen.evletra.valteRix

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.screen.evletra.TicketTypeSelectionActivity
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.pickFirstTrainOf
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import co.uk.peldemex.screen.home.PlanAndBuySteps.searchForTrains
import co.uk.peldemex.screen.home.PlanAndBuySteps.searchLink
import co.uk.peldemex.screen.home.PlanAndBuySteps.travelDay
import co.uk.peldemex.screen.login.SsoLoginActivity
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Choosing the directions of a semi-flexible return, from the ticket type screen. */
@RunWith(RobolectricTestRunner::class)
class ValteRixJobsTest {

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

    /** A weekday: its morning trains take no off-peak return, which would be cheaper than two semi-flexible singles. */
    private val day = (2L..9L).map { travelDay(it) }.first { it.dayOfWeek.value <= 5 }

    /** The backend's price of [name] on the first outbound train of the return search, in pennies. */
    private fun outboundPrice(name: String): Int {
        val answer = URL("${BackendServer.baseUrl}/api/syte-ro?originStation=KGX&destinationStation=NCL&outboundDateTime=${day}T07:30:00" +
            "&inboundDateTime=${day}T17:00:00&journeyType=RETURN&numberOfAdults=1&numberOfChildren=0").readText()
        val tickets = JSONObject(answer).getJSONArray("outboundJourneys").getJSONObject(0).getJSONArray("tickets")
        return (0 until tickets.length()).map { tickets.getJSONObject(it) }.first { it.getString("name") == name }.getInt("priceInPennies")
    }

    @Test
    fun `a semi-flexible return opens the direction picker with each direction's window and extra cost, and continuing asks a guest to sign in`() {
        // Kings Cross to Newcastle is a semi-flexible route: the backend sells a semi-flexible advance fare on it.
        val link = searchLink(destination = "NCL", day = day, extra = "&ret=y&rety=${day.year}&retm=${day.monthValue}&retd=${day.dayOfMonth}&reth=17&retmi=0")
        // The first outbound train, then the first return train.
        val ticketTypes = Robolectric.buildActivity(TicketTypeSelectionActivity::class.java, pickFirstTrainOf(pickFirstTrainOf(searchForTrains(link)))).setup().get()
        val list = ticketTypes.findViewById<RecyclerView>(R.id.ticketOptionsTable)
        val flexible = awaitMain {
            rowsWith(list, R.id.ticketTitle).firstOrNull { it.findViewById<TextView>(R.id.ticketTitle).text.toString() == "Flexible return tickets" }
        } ?: error("no flexible return listed")
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        flexible.performClick()
        val next = awaitStarted(ticketTypes)
        assertEquals(ValteRixActivity::class.java.name, next?.component?.className)

        val picker = Robolectric.buildActivity(ValteRixActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val outbound = picker.findViewById<View>(R.id.outboundJourney)
        assertEquals("London Kings Cross to Newcastle", outbound.findViewById<TextView>(R.id.journeyTitle).text.toString())
        // The 08:00 from Kings Cross, with the semi-flexible fare's 60-minute window either side.
        assertEquals("Travel on any valid services between 07:00 and 09:00", outbound.findViewById<TextView>(R.id.journeyCaption).text.toString())
        val extra = outboundPrice("Semi-Flexible Advance Single") - outboundPrice("Advance Single")
        assertEquals("+£%d.%02d".format(extra / 100, extra % 100), outbound.findViewById<TextView>(R.id.priceIncreaseOrAvailabilityLabel).text.toString())
        assertEquals("Newcastle to London Kings Cross", picker.findViewById<View>(R.id.inboundJourney).findViewById<TextView>(R.id.journeyTitle).text.toString())

        // Continuing with the chosen directions asks a guest to sign in first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        picker.findViewById<View>(R.id.continueButton).performClick()
        assertEquals(SsoLoginActivity::class.java.name, awaitStarted(picker)?.component?.className)
    }
}
