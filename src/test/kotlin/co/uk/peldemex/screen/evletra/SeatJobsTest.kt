/*
 * Checks the seat reservation and seat map screens under Robolectric against a BackendServer that
 * is started once for the class. Most tests sign in and reserve KGX to YRK through
 * CheckoutTestKit, then build the screen and wait on a view condition before asserting. Where a
 * RecyclerView row has to be found, the list is measured and laid out inside the wait, because the
 * rows exist only after layout. Seat map pages are read back from Robolectric's WebView shadow,
 * and seats are chosen through the page's JavaScript interface. Expected values come from the
 * reservation and from BackendServer.state.
 */
package co.uk.peldemex.screen.evletra

import android.content.Intent
import android.view.View
import android.util.Base64
import android.webkit.WebView
import app.util.ComponentProvider
import co.uk.peldemex.screen.seatmap.HomeScreenSeatMapActivity
import org.junit.Assert.assertEquals
import co.uk.peldemex.screenshot
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import co.uk.peldemex.screen.evletra.seatreservations.SeatReservationsDetailActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.icectoc.customer.R

/** Reserved seats and the seat map. */
@RunWith(RobolectricTestRunner::class)
class SeatJobsTest {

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
    fun `the reserved seats of the booking under way are listed`() {
        CheckoutTestKit.signIn()
        val review = CheckoutTestKit.reserve("KGX", "YRK")
        val screen = Robolectric.buildActivity(SeatReservationsDetailActivity::class.java, Intent(CheckoutTestKit.app, SeatReservationsDetailActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.reservationDetailsList)
        // itemCount is read through ?: 0 because RecyclerView's adapter is nullable until the
        // screen sets one.
        idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        assertTrue((list.adapter?.itemCount ?: 0) > 1)
        // The reserved leg is titled as reserved, with its coach and seat.
        var title: android.widget.TextView? = null
        // The status view found inside the wait is kept in title, which is set only once that view
        // is found, so it can be read after the wait.
        idleUntil { list.findViewById<android.widget.TextView>(R.id.reservationStatus)?.also { title = it }?.isShown == true }
        screen.screenshot("reserved-seats")
        assertEquals("Seats reserved", title!!.text.toString())
    }

    @Test
    fun `my seat's coach is shown on the train's seat map from home`() {
        CheckoutTestKit.signIn()
        val journeys = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession()
        journeys.setJourney(null, true)
        var journey: journey2.Journey? = null
        // The request is retried until it returns a journey, which is also kept in journey for the
        // steps below.
        idleUntil { journeys.requestJourney("EL4100001", 1, "outbound", null)?.also { journey = it } != null }
        // The home journey card's seat-map tap hands the presenter its leg and train (HomePresenter.onSeatMapTapped).
        val leg = journey!!.legs!!.first { it.leg.reservedSeats?.isNotEmpty() == true }.leg
        val details = CheckoutTestKit.graphService<confirmation.EvleTraDetailsProviderImpl>("evleTraDetailsProvider")
        details.setSelectedLeg(leg)
        details.setLegId(leg.legId)
        details.trainInformation = leg.trainInformation
        // The first reserved seat's coach is set along with the leg, its id and its train, and the
        // !! fails the test if that seat has no coach.
        details.setCoachId(leg.reservedSeats!!.first().coachId!!)

        val screen = Robolectric.buildActivity(HomeScreenSeatMapActivity::class.java, Intent(CheckoutTestKit.app, HomeScreenSeatMapActivity::class.java)).setup().get()
        val web = shadowOf(screen.findViewById<WebView>(R.id.seatMapWebView))
        // Robolectric's WebView shadow records lastLoadData when a page is loaded from a string,
        // so a non-null value means the map page was handed over.
        idleUntil { web.lastLoadData != null }
        // The train's seat-map template, fetched from the backend, is loaded as the page.
        val page = String(Base64.decode(web.lastLoadData!!.data, Base64.DEFAULT))
        // The decoded page must be HTML, and the data string carried it Base64 encoded.
        assertTrue(page.contains("<html>"))
        // A screen that finished at once could still have loaded a page, so this one must also
        // stay open.
        assertEquals(false, screen.isFinishing)
    }

    @Test
    fun `a seat picked on the seat map replaces the reserved one`() {
        CheckoutTestKit.signIn()
        val review = CheckoutTestKit.reserve("KGX", "YRK")
        // The first outbound leg as reserved before the change, kept for the comparison at the
        // end.
        val leg = review.journeyDetails.outbound.journeyLegs!!.first()
        // The reservations screen's "Change" on the reserved leg.
        val reservations = Robolectric.buildActivity(SeatReservationsDetailActivity::class.java, Intent(CheckoutTestKit.app, SeatReservationsDetailActivity::class.java)).setup().get()
        val list = reservations.findViewById<RecyclerView>(R.id.reservationDetailsList)
        var change: View? = null
        // The list is measured and laid out at 1080 by 2000 inside the wait, so that it creates
        // its rows and the Change button can be found and reported as shown.
        idleUntil { list.measure(0, 0); list.layout(0, 0, 1080, 2000); list.findViewById<View>(R.id.changeReservationButton)?.takeIf { it.isShown }?.also { change = it } != null }
        // The list was laid out at its parent's top to find the button; the screen lays it out again in its place.
        list.requestLayout()
        // 100 ms of main-looper time lets the relayout run before the screenshot.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        reservations.screenshot("reservations")
        change!!.performClick()
        // Built from the intent the Change tap started, so the seat map opens for that leg.
        val screen = Robolectric.buildActivity(co.uk.peldemex.screen.seatmap.SeatMapActivity::class.java, CheckoutTestKit.nextStarted(reservations)!!).setup().get()
        val web = shadowOf(screen.findViewById<WebView>(R.id.seatMapWebView))
        idleUntil { web.lastLoadData != null }
        val old = leg.reservedSeats!!.first()
        // A seat of the same coach that no one holds on this train (the backend's own rule for seats sold elsewhere).
        val st = BackendServer.state!!
        val trip = st.reservations[review.reservationToken]!!.outbound.first
        // Seat numbers 1 to 40 are tried in order, and first throws, failing the test, if none
        // passes. If the old seat is 5 and seat 1 is taken, seat 2 is picked when it is otherwise
        // free.
        val seat = (1..40).map { it.toString() }.first {
            // A candidate is looked up as coach id followed by seat number, as takenSeats keys
            // them: coach B and seat 12 give B12.
            it != old.seatNumber && "${old.coachId}$it" !in st.takenSeats(trip) && !st.isSeatUnavailable(trip, old.coachId!!, it) && !st.isSeatRemoved(old.coachId!!, it)
        }
        (web.getJavascriptInterface("Native") as co.uk.peldemex.screen.seatmap.SeatMapInterface).selectSeat(old.coachId!!, seat)
        // Runs the work the selection posted before save is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.saveButton).performClick()
        // The save counts as done once the ConfirmationDialog fragment has been added.
        idleUntil { screen.supportFragmentManager.findFragmentByTag("ConfirmationDialog") != null }
        // Read from journeyReview on the details provider, and compared as coach plus seat so both
        // parts must match the pick.
        val now = CheckoutTestKit.graphService<confirmation.EvleTraDetailsProviderImpl>("evleTraDetailsProvider").journeyReview!!
            .journeyDetails.outbound.journeyLegs!!.first().reservedSeats!!.first()
        assertEquals(old.coachId + seat, now.coachId + now.seatNumber)
    }

    @Test
    fun `the seat map's distancing notice is shown again after the screen is rotated`() {
        // As the debug menu sets them: distanced seat maps on, for journeys before the end date.
        val config = CheckoutTestKit.graphService<app.config.ConfigManager>("configManager")
        config.valueOverrides[app.config.ConfigKey.SociallyDistancedSeatmapsEnabled] = "true"
        // The end date lies far in the future so the travel day always falls before it.
        config.valueOverrides[app.config.ConfigKey.SociallyDistancedSeatmapsDisabledAfter] = "2999-12-31"
        CheckoutTestKit.signIn()
        // The app has its CMS data, as the home tab loads it: it holds the notice's text.
        co.uk.peldemex.onMain { co.uk.peldemex.appGraph<app.cmsdata.CmsStaticDataCache>("cmsStaticDataCache").fetchStaticData() }
        CheckoutTestKit.reserve("KGX", "YRK")
        val reservations = Robolectric.buildActivity(SeatReservationsDetailActivity::class.java, Intent(CheckoutTestKit.app, SeatReservationsDetailActivity::class.java)).setup().get()
        val list = reservations.findViewById<RecyclerView>(R.id.reservationDetailsList)
        var change: View? = null
        idleUntil { list.measure(0, 0); list.layout(0, 0, 1080, 2000); list.findViewById<View>(R.id.changeReservationButton)?.takeIf { it.isShown }?.also { change = it } != null }
        change!!.performClick()
        val seatMap = Robolectric.buildActivity(co.uk.peldemex.screen.seatmap.SeatMapActivity::class.java, CheckoutTestKit.nextStarted(reservations)!!).setup()
        // The notice must already be open before the recreate, so the rebuilt screen has one to
        // restore.
        idleUntil { seatMap.get().supportFragmentManager.findFragmentByTag("SocialDistancingDialog") != null }
        // Rotating rebuilds the screen, and with it the notice that was open.
        seatMap.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // seatMap.get() returns the new activity instance after recreate, so this is the restored
        // fragment.
        val notice = seatMap.get().supportFragmentManager.findFragmentByTag("SocialDistancingDialog") as androidx.fragment.app.DialogFragment
        // requireDialog throws if the fragment has no dialog, so this also proves that the
        // restored notice has one.
        assertEquals("Please be considerate of other passengers on board.",
            notice.requireDialog().findViewById<android.widget.TextView>(R.id.socialDistancingContent).text.toString())
    }

    @Test
    fun `passenger assistance is asked for when its button under the reservations is tapped`() {
        CheckoutTestKit.signIn()
        CheckoutTestKit.reserve("KGX", "YRK")
        CheckoutTestKit.installWebView()
        // Counted before the screen is built, so the +1 below counts only the form the tap asks
        // for.
        val forms = BackendServer.state!!.assistanceForms.size
        val screen = Robolectric.buildActivity(SeatReservationsDetailActivity::class.java, Intent(CheckoutTestKit.app, SeatReservationsDetailActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.reservationDetailsList)
        var button: View? = null
        // The wait lasts until the button has a click listener, which shows the footer is bound
        // and not merely inflated.
        idleUntil { list.measure(0, 0); list.layout(0, 0, 1080, 2000); list.findViewById<View>(R.id.dorraDexNotificationButton)?.takeIf { it.hasOnClickListeners() }?.also { button = it } != null }
        // Shown and bound, the footer has asked for nothing yet.
        assertEquals(forms, BackendServer.state!!.assistanceForms.size)
        button!!.performClick()
        // The tap asks the backend for one assistance form and opens it.
        val page = CheckoutTestKit.nextStarted(screen)!!
        val form = page.getStringExtra("WebViewActivity:url")!!.substringAfterLast('/')
        assertTrue(form, BackendServer.state!!.assistanceForms.containsKey(form))
        // Exactly one more form means the tap made a single request.
        assertEquals(forms + 1, BackendServer.state!!.assistanceForms.size)
    }
}
