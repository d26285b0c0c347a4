/*
 * Checks the journey information screen under Robolectric with native graphics, so layout and
 * screenshots use real rendering. The test first fetches fares from the local backend through the
 * app's own fare-search repository. It appends a late-running station message to the first
 * outbound journey and records the altered response and that journey's id in the shared payment
 * session. It then builds the TalteNexActivity and checks its journey card, legs, calling points
 * and alerts entry. Finally it opens the alerts screen the entry starts and closes it with the
 * toolbar's back button.
 */
package co.uk.peldemex.screen.evletra.journeyinfo

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import app.fare.search.JourneyParameters
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import app.search2.TicketType2
import app.util.ComponentProvider
import backend.BackendServer
import co.uk.peldemex.screen.evletra.journeyalerts.JourneyAlertsActivity
import core.screen.home.HomePresenter
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R
import app.booking.ui.Result
import co.uk.peldemex.screenshot
import co.uk.peldemex.shownText
import co.uk.peldemex.tapInWindow

/** Journey information for a journey picked from the train list, and its alerts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JourneyInfoJobsTest {

    /**
     * Starts the backend once before the class and publishes its base URL as the app.backend.url
     * system property; the backend stops after the last test.
     */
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
    fun `journey information shows the outbound journey the train list picked`() {
        val app = RuntimeEnvironment.getApplication()
        // One component serves both the repository and the payment session, so the screen built
        // later shares the state the test writes.
        val component = ComponentProvider.from(app)
        // The train list's search, through the app's fare-search repository, for tomorrow (or the next day with trains) 09:00 London to York.
        val search = SyteRoRequestParameters(
            originStation = SyteRoRequestStationParameters("KGX", null),
            destinationStation = SyteRoRequestStationParameters("YRK", null),
            numberOfAdults = 1,
            numberOfChildren = 0,
            outboundTime = JourneyParameters(co.uk.peldemex.screen.home.PlanAndBuySteps.travelDay(1).atTime(9, 0).toInstant(java.time.ZoneOffset.UTC).toEpochMilli().toDouble(), true),
            ticketType = TicketType2.SINGLE,
        )
        // The cast to HomePresenter is what exposes syteRoRepository.
        val repository = (component.homePresenter() as HomePresenter).syteRoRepository
        var response: Result<*>? = null
        // fetchFares suspends, so it runs blocking on its own thread, which leaves the test thread
        // free to idle the main looper in the meantime.
        val fetch = Thread { response = runBlocking { repository.fetchFares(search) } }.apply { start() }
        // At most 1200 rounds of idling and sleeping 50 ms, about a minute in all. Once the thread
        // has ended, the remaining rounds do nothing. If it is still running after that, response
        // is still null and the cast below throws.
        repeat(1200) { if (fetch.isAlive) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        // A Failure result, or data of another type, fails the test here with a cast error.
        val fares = (response as Result.Success<*>).data as core.model.sytero.SyteRoResponse
        // The backend gives a train a station message only near its time; this one is running late.
        val late = core.model.sytero.StationMessage(core.model.sytero.StationMessageSeverity.MINOR, core.model.sytero.StationMessageCategory.TRAIN, "This train is running late")
        // copy keeps every other field and appends the late message to the journey's existing
        // station messages, so the alert count expected below includes it.
        val picked = fares.outboundJourneys.first().let { it.copy(stationMessages = it.stationMessages + late) }

        // What MisaTraPresenter.onOriginSelected records for an outbound search before MisaTraActivity opens the screen.
        val state = component.getPaymentSession()
        // Only the first outbound journey is replaced; the rest keep their order, so the number of
        // outbound journeys is unchanged.
        state.setSyteRoResponse(fares.copy(outboundJourneys = listOf(picked) + fares.outboundJourneys.drop(1)))
        state.setFormattedTime(picked.id)
        // The intent carries no extras, so everything the screen shows comes from the session
        // state set above.
        val info = Robolectric.buildActivity(TalteNexActivity::class.java, Intent(app, TalteNexActivity::class.java)).setup().get()
        // Runs the work the screen posted during setup before its views are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(!info.isFinishing)
        val card = info.findViewById<TalteNexCard>(R.id.talteNexJourneyCard)
        assertEquals(picked.originStation.displayName, card.findViewById<TextView>(R.id.journeyDepartureStation).text.toString())
        assertEquals(picked.destinationStation.displayName, card.findViewById<TextView>(R.id.journeyArrivalStation).text.toString())
        assertTrue(info.findViewById<LinearLayout>(R.id.talteNexLegsContainer).childCount > 0)
        // A navigation icon on the toolbar is the back control.
        assertTrue(info.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).navigationIcon != null)

        // The first tap on the leg's "See all calling points" lists its stops, down to the leg's destination.
        val leg = info.findViewById<LinearLayout>(R.id.talteNexLegsContainer).getChildAt(0)
        leg.findViewById<android.view.View>(R.id.expandCallingPoints).performClick()
        val stops = leg.findViewById<LinearLayout>(R.id.callingPointsHolder)
        // Rows are added after the click, so the test polls until the holder is shown with more
        // than one row. The last row is then the leg's final stop.
        co.uk.peldemex.idleUntil { stops.isShown && stops.childCount > 1 }
        assertEquals(picked.destinationStation.displayName, stops.getChildAt(stops.childCount - 1).findViewById<TextView>(R.id.stopStation).text.toString())
        // Screenshots are taken before and after scrolling the legs' enclosing ScrollView to its
        // bottom, two parents up from the container.
        info.screenshot("journey-info-calling-points")
        (info.findViewById<LinearLayout>(R.id.talteNexLegsContainer).parent.parent as android.widget.ScrollView).fullScroll(android.view.View.FOCUS_DOWN)
        info.screenshot("journey-info-calling-points-end")

        // The alerts entry says what it counts, and a tap on it opens the alerts, which a back icon closes.
        val expected = picked.stationMessages.size + picked.bulletins.count { it.title != null || it.description != null }
        // The expected count is every station message plus each bulletin with a title or a
        // description. For example, one existing message, the added late one and one titled
        // bulletin make 3.
        val entry = info.findViewById<android.view.View>(R.id.talteNexJourneyAlerts)
        (info.findViewById<LinearLayout>(R.id.talteNexLegsContainer).parent.parent as android.widget.ScrollView).smoothScrollTo(0, entry.top)
        // Gives the smooth scroll a second of looper time, so the entry is in view for the text
        // check, the screenshot and the tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The announced text ends with that count, for example "Alerts for this journey 3".
        assertEquals("Alerts for this journey $expected", entry.shownText())
        info.screenshot("journey-info-alerts-entry")
        entry.tapInWindow()
        // Built from the intent that the tap on the entry started.
        val alerts = Robolectric.buildActivity(JourneyAlertsActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!alerts.isFinishing)
        // One row per alert, matching the count the entry announced.
        assertEquals(expected, alerts.findViewById<LinearLayout>(R.id.journeyAlertsContainer).childCount)
        alerts.screenshot("journey-alerts")
        // The toolbar's only ImageButton is its back button; single fails if there are none or
        // several. Tapping it must finish the alerts screen.
        val toolbar = alerts.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is android.widget.ImageButton }.tapInWindow()
        assertTrue(alerts.isFinishing)
    }
}
