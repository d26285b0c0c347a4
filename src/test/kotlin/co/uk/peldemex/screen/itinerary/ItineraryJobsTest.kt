package co.uk.peldemex.screen.itinerary

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.util.AppUtils
import app.ui.helpers.NavigationHelpers
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.screen.sytano.SytaNoActivity
import core.model.sytero.JourneyDirection
import app.util.ComponentProvider
import backend.BackendServer
import co.uk.peldemex.screen.evletra.CheckoutTestKit
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Job 36: the itinerary of a booking. */
@RunWith(RobolectricTestRunner::class)
class ItineraryJobsTest {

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
    fun `the itinerary shows the booked journey`() {
        CheckoutTestKit.signIn()
        // The journeys tab loads the customer's journeys before one is opened.
        val journeys = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession()
        journeys.setJourney(null, true)
        idleUntil { journeys.requestJourney("EL4100002", 1, "outbound", null) != null }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AppUtils.startItinerary(host, "EL4100002", "outbound", 1, null, false)
        val intent = shadowOf(host).nextStartedActivity
        val itinerary = Robolectric.buildActivity(ItineraryActivity::class.java, intent).setup().get()
        idleUntil { itinerary.findViewById<TextView>(R.id.journeyArrivalStation)?.text?.isNotEmpty() == true }

        assertEquals("Newcastle", itinerary.findViewById<TextView>(R.id.journeyArrivalStation).text.toString())
        assertTrue(itinerary.findViewById<TextView>(R.id.journeyDepartureStation).text.contains("London Kings Cross"))
    }

    @Test
    fun `the e-tickets of a booking show one barcode per passenger`() {
        CheckoutTestKit.signIn()
        val journeys = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession()
        journeys.setJourney(null, true)
        idleUntil { journeys.requestJourney("EL4100002", 1, "outbound", null) != null }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        with(NavigationHelpers) {
            host.openSytaNo("EL4100002", listOf("100002101", "100002102", "100002103"), JourneyDirection.OUTBOUND, "EL4100002", false, false, 1)
        }
        val screen = Robolectric.buildActivity(SytaNoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tickets = screen.findViewById<RecyclerView>(R.id.sytaNoRecyclerview)
        idleUntil { (tickets.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, tickets.adapter!!.itemCount)
    }
}
