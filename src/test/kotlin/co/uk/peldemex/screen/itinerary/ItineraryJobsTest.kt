/*
 * Tests the itinerary, e-ticket and change-or-cancel screens for bookings held by the in-process
 * backend, which is started once for the class. Each test signs in through CheckoutTestKit and
 * primes the logged-in session. It then polls requestJourney until the booking can be resolved, so
 * that the screens opened next find their data. Screens are opened the way the app opens them: a
 * bare FragmentActivity host calls AppUtils or NavigationHelpers, and the intent the host recorded
 * is built into the real activity. Assertions compare what is shown against the backend's own
 * booking data and the app's string resources.
 */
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
import co.uk.peldemex.screenshot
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

/** The itinerary and the e-tickets of a booking. */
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

    /** Signs in and opens booking EL4100002's itinerary as the journeys tab does (change of journey on or off). */
    private fun openItinerary(isChangeOfJourneyEnabled: Boolean): ItineraryActivity {
        CheckoutTestKit.signIn()
        // The journeys tab loads the customer's journeys before one is opened.
        val journeys = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession()
        journeys.setJourney(null, true)
        // Polls until the session resolves journey 1 of EL4100002 in the outbound direction,
        // because opening the itinerary before then would find no journey.
        idleUntil { journeys.requestJourney("EL4100002", 1, "outbound", null) != null }

        // A plain host activity stands in for the journeys tab. It is used only to record the
        // intent that startItinerary fires.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AppUtils.startItinerary(host, "EL4100002", "outbound", 1, null, isChangeOfJourneyEnabled)
        return Robolectric.buildActivity(ItineraryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun `the itinerary shows the booked journey`() {
        val itinerary = openItinerary(false)
        // The safe calls keep the wait polling while the view is still missing, and == true turns
        // a null result into false.
        idleUntil { itinerary.findViewById<TextView>(R.id.journeyArrivalStation)?.text?.isNotEmpty() == true }

        assertEquals("Newcastle", itinerary.findViewById<TextView>(R.id.journeyArrivalStation).text.toString())
        assertTrue(itinerary.findViewById<TextView>(R.id.journeyDepartureStation).text.contains("London Kings Cross"))
        // The toolbar names the screen, and the door-to-door promotion shows no blank button.
        itinerary.screenshot("itinerary")
        assertEquals(itinerary.getString(R.string.itinerary_label), itinerary.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        val doorToDoor = itinerary.findViewById<TextView>(R.id.viewDoorToDoorAppButton)
        // Passes when the door-to-door button is hidden or when it shows text. It fails only for a
        // visible button with blank text.
        assertTrue(!doorToDoor.isShown || doorToDoor.text.isNotBlank())
    }

    @Test
    fun `the e-tickets of a booking show one barcode per passenger`() {
        CheckoutTestKit.signIn()
        val journeys = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession()
        journeys.setJourney(null, true)
        idleUntil { journeys.requestJourney("EL4100002", 1, "outbound", null) != null }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        with(NavigationHelpers) {
            // Three passenger ids are passed, which is why the adapter is expected to hold exactly
            // three tickets.
            host.openSytaNo("EL4100002", listOf("100002101", "100002102", "100002103"), JourneyDirection.OUTBOUND, "EL4100002", false, false, 1)
        }
        val screen = Robolectric.buildActivity(SytaNoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tickets = screen.findViewById<RecyclerView>(R.id.sytaNoRecyclerview)
        idleUntil { (tickets.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, tickets.adapter!!.itemCount)
        // Each ticket shows its validity as a date (the outbound's travel day), not an API time-stamp.
        idleUntil { tickets.childCount > 0 }
        val fields = tickets.getChildAt(0).findViewById<android.view.ViewGroup>(R.id.eTicketBodyFields)
        val validFrom = (0 until fields.childCount).map { fields.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.textFieldName).text.toString() == screen.getString(R.string.valid_from) }
        // Takes the expected travel day from the backend's own record of journey 1 of EL4100002,
        // so the check does not depend on the day the test runs.
        val travelDay = BackendServer.state!!.bookings.single { it.transactionNumber == "EL4100002" }.journeys.first { it.journeyNumber == 1 }.trip.date
        // Formats the expected date with the pattern "d MMMM yyyy": the day without a leading
        // zero, the full month name and a four-digit year, in the default locale.
        assertEquals(travelDay.format(java.time.format.DateTimeFormatter.ofPattern("d MMMM yyyy")), validFrom.findViewById<TextView>(R.id.textDescription).text.toString())
        // The card scrolls down to its barcode, which is drawn on screen.
        val card = tickets.getChildAt(0) as android.widget.ScrollView
        val barcode = card.findViewById<android.widget.ImageView>(R.id.imageBarcode)
        // The barcode sits lower on the card than the first screen shows, so the card is scrolled
        // to the barcode's bottom edge before visibility is checked.
        card.scrollTo(0, barcode.bottom)
        // getGlobalVisibleRect returns true only if some part of the barcode is on screen after
        // the scroll.
        assertTrue(barcode.drawable != null && barcode.height > 0 && barcode.getGlobalVisibleRect(android.graphics.Rect()))

        // "Save to Google Wallet" opens the wallet's save link with the booking's own token.
        val walletButton = screen.findViewById<android.view.View>(R.id.googlePayButton)
        assertTrue(walletButton.isShown && walletButton.height > 0)
        walletButton.performClick()
        val wallet = CheckoutTestKit.nextStarted(screen)!!
        screen.screenshot("eticket-wallet")
        assertTrue(wallet.dataString!!.startsWith("https://pay.google.com/gp/v/save/"))
        // Checking the length as well as the prefix requires a token after the save path, not just
        // the bare link.
        assertTrue(wallet.dataString!!.length > "https://pay.google.com/gp/v/save/".length)
    }

    @Test
    fun `an advance e-ticket lists its ticket type once and speaks its stations apart`() {
        CheckoutTestKit.signIn()
        val journeys = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession()
        journeys.setJourney(null, true)
        idleUntil { journeys.requestJourney("EL4100003", 1, "outbound", null) != null }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        with(NavigationHelpers) {
            // No passenger ids are passed here, so the tickets come from the booking alone.
            host.openSytaNo("EL4100003", emptyList(), JourneyDirection.OUTBOUND, "EL4100003", false, false, 1)
        }
        val screen = Robolectric.buildActivity(SytaNoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tickets = screen.findViewById<RecyclerView>(R.id.sytaNoRecyclerview)
        idleUntil { tickets.childCount > 0 }
        // Booking EL4100003 is an Advance single from Edinburgh to York.
        val card = tickets.getChildAt(0)
        val fields = card.findViewById<android.view.ViewGroup>(R.id.eTicketBodyFields)
        val typeRows = (0 until fields.childCount).map { fields.getChildAt(it) }
            .filter { it.findViewById<TextView>(R.id.textFieldName).text.toString() == screen.getString(R.string.ticket_type) }
        // Exactly one row may carry the ticket-type label, so a ticket type that is listed twice
        // fails the test.
        assertEquals(1, typeRows.size)
        val spoken = card.findViewById<android.view.View>(R.id.ticketDetailsSection).contentDescription.toString()
        // The spoken text is passed as the failure message so that a mismatch shows what would
        // actually be read out.
        assertTrue(spoken, spoken.contains("Departing from Edinburgh arriving at York"))
    }

    @Test
    fun `the itinerary of an e-ticket booking offers to change or cancel it`() {
        val itinerary = openItinerary(true)
        val buttons = itinerary.findViewById<android.view.ViewGroup>(R.id.itineraryButtonsContainer)
        idleUntil { buttons.childCount > 0 }
        // The change-or-cancel button is expected to be the last one in the container.
        val button = buttons.getChildAt(buttons.childCount - 1)
        assertEquals(itinerary.getString(R.string.change_or_cancel_journey), button.findViewById<TextView>(R.id.largeRedButton).text.toString())
        button.performClick()
        // The tap finishes the itinerary with a result intent rather than starting a screen, so
        // the test waits for isFinishing and then reads resultIntent.
        idleUntil { itinerary.isFinishing }
        val change = shadowOf(itinerary).resultIntent
        assertEquals(co.uk.peldemex.screen.renratro.RenraTroActivity::class.java.name, change.component!!.className)
        val options = Robolectric.buildActivity(co.uk.peldemex.screen.renratro.RenraTroActivity::class.java, change).setup().get()
        // The change options screen loads its eligibility asynchronously, so the screenshot waits
        // until the eligible state is visible.
        idleUntil { options.findViewById<android.view.View>(R.id.eligibleState).visibility == android.view.View.VISIBLE }
        options.screenshot("change-or-cancel")
    }
}
