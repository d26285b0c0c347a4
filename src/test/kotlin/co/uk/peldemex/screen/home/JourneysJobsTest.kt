/*
 * Runs Robolectric tests of the journeys tab against an in-process backend that is started once
 * for the class, with its address handed to the app through a system property. Each test sets up
 * the sign-in (or leaves it out), starts the root screen through the launch screen, taps the
 * journeys entry and takes the tab's view from the root's fragment helper. It then polls with
 * idleUntil and asserts on the TextViews that are actually shown. Two tests change the running
 * backend: one clears its sessions and tokens, and one stops it and starts it again on the same
 * port.
 */
package co.uk.peldemex.screen.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.home.ui.Tab
import backend.BackendServer
import co.uk.peldemex.appGraph
import co.uk.peldemex.idleUntil
import co.uk.peldemex.screenshot
import co.uk.peldemex.signIn
import co.uk.peldemex.screen.home.JobTestSupport.startRoot
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uk.co.icectoc.customer.R

/** The JOURNEYS tab lists the signed-in customer's upcoming and past journeys. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JourneysJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            // The URL is read after start() so it carries the port the server bound, and it is set
            // before any test builds an activity.
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    /** Every view with [id] under [root]. */
    private fun viewsOf(root: View, id: Int): List<View> = when {
        // A matching view is returned alone, and its own children are not searched, so a view with
        // the same id nested inside a match is not listed.
        root.id == id -> listOf(root)
        // Walks the children depth-first in child order, so results follow the layout order of the
        // tree.
        root is ViewGroup -> (0 until root.childCount).flatMap { viewsOf(root.getChildAt(it), id) }
        else -> emptyList()
    }

    /** The texts of every TextView with [id] shown under [root]. */
    private fun textsOf(root: View, id: Int): List<String> =
        viewsOf(root, id).filter { it is TextView && it.isShown && it.height > 0 }.map { (it as TextView).text.toString() }

    @Test
    fun `upcoming and past journeys come from the customer's bookings`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        val root = startRoot()
        root.findViewById<View>(R.id.navigationJourneys).performClick()
        val journeys = root.fragmentPageHelper.getFragment(Tab.JOURNEYS).requireView()
        // This waits for at least three times rather than exactly three, so the exact-count
        // assertion below can still catch extra rows once loading settles.
        idleUntil { textsOf(journeys, R.id.journeyTime).size >= 3 }
        root.screenshot("journeys-loaded")

        // Bookings EL4100001 (the next train KGX-YRK, maybe tomorrow's) and EL4100002 (out 1S19 KGX-NCL, back 1E26 NCL-KGX).
        assertEquals(3, textsOf(journeys, R.id.journeyTime).size)
        assertTrue(textsOf(journeys, R.id.journeyArrivalStation).contains("York"))
        assertTrue(textsOf(journeys, R.id.bidirectionalStations).toString(),
            textsOf(journeys, R.id.bidirectionalStations).contains("London Kings Cross to and from Newcastle"))
        // Scrolls the first shown return-journey row fully onto the screen, with immediate set to
        // true, so that the next screenshot contains it.
        viewsOf(journeys, R.id.bidirectionalStations).first { it.isShown }.run { requestRectangleOnScreen(android.graphics.Rect(0, 0, width, height), true) }
        root.screenshot("journeys-return")

        journeys.findViewById<View>(R.id.pastJourneyTab).performClick()
        // York is also shown in the upcoming list, so waiting on York alone could pass before the
        // switch. Requiring exactly one time distinguishes the past list from the three upcoming
        // rows.
        idleUntil { textsOf(journeys, R.id.journeyArrivalStation).contains("York") && textsOf(journeys, R.id.journeyTime).size == 1 }

        // Only EL4100003 (Edinburgh to York, three weeks ago) is past.
        assertEquals(1, textsOf(journeys, R.id.journeyTime).size)
        // single() fails unless exactly one shown departure station is left. The message passes
        // the full list so a failure shows what was there.
        assertTrue(textsOf(journeys, R.id.journeyDepartStation).toString(), textsOf(journeys, R.id.journeyDepartStation).single().startsWith("Edinburgh"))
    }

    @Test
    fun `a session the backend no longer honours shows the signed-out state`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        // The app keeps its signed-in state, but the server now recognises neither its session nor
        // its refresh token, so a renewal of the session cannot succeed either.
        BackendServer.state!!.sessions.clear()
        BackendServer.state!!.refreshTokens.clear()
        val root = startRoot()
        root.findViewById<View>(R.id.navigationJourneys).performClick()
        val journeys = root.fragmentPageHelper.getFragment(Tab.JOURNEYS).requireView()
        // The wait checks only the container's own visibility. The assertion below checks isShown,
        // which also requires every ancestor to be visible.
        idleUntil { journeys.findViewById<View>(R.id.notLoggedInStateContainer).visibility == View.VISIBLE }

        assertTrue(journeys.findViewById<View>(R.id.notLoggedInStateContainer).isShown)
        assertTrue(textsOf(journeys, R.id.journeyTime).isEmpty())
    }

    @Test
    fun `signed out, the journeys tab offers sign-in instead of journeys`() {
        val root = startRoot()
        root.findViewById<View>(R.id.navigationJourneys).performClick()
        val journeys = root.fragmentPageHelper.getFragment(Tab.JOURNEYS).requireView()
        idleUntil { journeys.findViewById<View>(R.id.notLoggedInStateContainer).visibility == View.VISIBLE }

        assertTrue(journeys.findViewById<View>(R.id.notLoggedInStateContainer).isShown)
        // The journey list container must be GONE and not just empty, so its space is not reserved
        // next to the sign-in offer.
        assertEquals(View.GONE, journeys.findViewById<View>(R.id.journeyTabFragment).visibility)
        assertTrue(textsOf(journeys, R.id.journeyTime).isEmpty())
    }

    @Test
    fun `refreshing with the backend out of reach says there is no connection`() {
        signIn("alex.morgan@example.com", "Passw0rd!")
        // The port is kept so that the server can be restarted at the same address, which the
        // system property already points to.
        val port = java.net.URI(BackendServer.baseUrl).port
        BackendServer.stop()
        try {
            val root = startRoot()
            root.findViewById<View>(R.id.navigationJourneys).performClick()
            // A single idle of the main looper runs the tap and the tab's first load, so the
            // screenshot shows its loading state.
            shadowOf(Looper.getMainLooper()).idle()
            root.screenshot("journeys-loading")
            val tab = root.fragmentPageHelper.getFragment(Tab.JOURNEYS) as JourneysFragment
            // The tab's own first load has ended (a refresh asked for while it runs joins it).
            val fetcher = appGraph<journeys.JourneyProviderImpl>("journeyProvider").journeysFetcher.launcher
            // Reads the private runner field of the fetcher's launcher through reflection, to see
            // the jobs it has started.
            val runner = fetcher.javaClass.getDeclaredField("runner").apply { isAccessible = true }.get(fetcher) as app.concurrency.SingletonRunner
            // all{} is true for an empty map, so the isNotEmpty check keeps this from passing
            // before the first load has even started.
            idleUntil { runner.jobs.isNotEmpty() && runner.jobs.values.all { it.isCompleted } }
            // What the tab's pull to refresh does (an automatic load without a connection stays silent).
            tab.presenter.showSection(tab.selectedJourneyType)
            // Matches only a dialog that is still showing, with exactly this message text. Shown
            // dialogs that have been dismissed are ignored.
            val noConnection = { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString() == "Please check your internet connection." } }
            idleUntil(done = noConnection)

            assertTrue(noConnection())
            assertTrue(textsOf(tab.requireView(), R.id.journeyTime).isEmpty())
        } finally {
            // The restart sits in finally, so later tests and stopBackend still find a server even
            // if an assertion above fails.
            BackendServer.start(port)
        }
    }
}
