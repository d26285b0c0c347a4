package co.uk.peldemex.screen.webview

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import java.time.Duration
import co.uk.peldemex.screen.evletra.TicketTypeSelectionActivity
import co.uk.peldemex.screenshot
import co.uk.peldemex.tapInWindow
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.pickFirstTrain
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** The First class dining menu of the picked train, from the ticket type screen. */
@RunWith(RobolectricTestRunner::class)
class EvreFenJobsTest {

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
    fun `the dining menu of a First class ticket opens for the train's dining level`() {
        val tickets = Robolectric.buildActivity(TicketTypeSelectionActivity::class.java, pickFirstTrain()).setup().get()
        val list = tickets.findViewById<RecyclerView>(R.id.ticketOptionsTable)
        val first = awaitMain { rowsWith(list, R.id.ticketTitle).firstOrNull { it.findViewById<TextView>(R.id.ticketTitle).text.startsWith("First") } }
            ?: error("no First class ticket listed")
        shadowOf(Looper.getMainLooper()).idle()
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // rowsWith laid the list out at its parent's top; the screen lays it out again in its place.
        list.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        first.findViewById<View>(R.id.firstClassMenuButton).tapInWindow()
        tickets.screenshot("ticket-types")
        val menuIntent = awaitStarted(tickets)
        assertEquals(EvreFenActivity::class.java.name, menuIntent?.component?.className)
        // The 08:00 from London Kings Cross serves the full dining menu in First class.
        assertEquals("DINE", menuIntent!!.getStringExtra("OUTBOUND_DINING_OPTION"))

        val menu = Robolectric.buildActivity(EvreFenActivity::class.java, menuIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = menu.findViewById<View>(R.id.outboundWebView).findViewById<WebView>(R.id.webview)
        assertEquals("${BackendServer.baseUrl}/web/first-class/dine", shadowOf(page).lastLoadedUrl)
    }
}
