/*
 * Opens a ticket's restrictions from the ticket type screen for the train that pickFirstTrain
 * picks, against a BackendServer started once for the class. The test taps the restrictions button
 * on the row and checks that the started intent targets TorneNoActivity. It then builds that
 * activity from the same intent and compares the ticket type, the restriction code and the short
 * terms with the backend's fare data.
 */
package co.uk.peldemex.screen.evletra

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import java.time.Duration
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

/** The restrictions of a ticket, opened from the ticket type screen. */
@RunWith(RobolectricTestRunner::class)
class TorneNoJobsTest {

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
    fun `a ticket's restrictions show the backend's terms for its fare`() {
        val tickets = Robolectric.buildActivity(TicketTypeSelectionActivity::class.java, pickFirstTrain()).setup().get()
        val list = tickets.findViewById<RecyclerView>(R.id.ticketOptionsTable)
        val standard = awaitMain { rowsWith(list, R.id.ticketTitle).firstOrNull() } ?: error("no tickets listed")
        // Runs the main looper's queued tasks so the row is bound before the pause.
        shadowOf(Looper.getMainLooper()).idle()
        // A user's pause before the tap: taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        standard.findViewById<View>(R.id.torneNoButton).performClick()
        // The started intent is kept so that the restrictions screen receives exactly what the tap
        // sent.
        val restrictionsIntent = awaitStarted(tickets)
        assertEquals(TorneNoActivity::class.java.name, restrictionsIntent?.component?.className)

        val restrictions = Robolectric.buildActivity(TorneNoActivity::class.java, restrictionsIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The cheapest Standard single on the 08:00 is an Advance single (restriction AD).
        assertEquals("Advance Single", restrictions.findViewById<TextView>(R.id.ticketType).text.toString())
        assertEquals("AD", restrictions.findViewById<TextView>(R.id.restrictionCodeValue).text.toString())
        assertEquals("Valid only on the booked train. Not refundable; changes before departure for a fee.",
            restrictions.findViewById<TextView>(R.id.shortTermsConditions).text.toString())
    }
}
