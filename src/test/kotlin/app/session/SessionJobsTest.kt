/*
 * Robolectric tests of the signed-in session against a backend server whose clock a test can move
 * forward. The backend is given the shared BackendClock before it starts and goes back to the
 * system clock after the class, and each test resets the offset. Two tests sign in through the
 * session manager from the app graph, change what the backend holds for that session (two hours
 * later, or a logout call), then build RootActivity on its home page and wait for the stored
 * session to be refreshed or cleared. The third signs in, picks a ticket, and runs the main looper
 * 21 minutes on to see the reservation-expired return.
 */
package app.session

import android.content.Intent
import app.booking.ui.Result
import app.synorio.SynorioUserSession
import backend.BackendPaths
import backend.BackendServer
import java.net.HttpURLConnection
import java.net.URL
import co.uk.peldemex.appGraph
import co.uk.peldemex.idleUntil
import co.uk.peldemex.onMain
import co.uk.peldemex.screen.evletra.CheckoutTestKit
import co.uk.peldemex.screen.evletra.TicketTypeSelectionActivity
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.pickFirstTrain
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import co.uk.peldemex.screen.home.RootActivity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The signed-in session kept alive (token refresh against the backend) and timed by activity start/stop. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // The clock is set before start, so the server runs on the movable clock from the
            // beginning.
            BackendServer.clock = backendClock
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            BackendServer.stop()
            // Restoring the system clock gives other users of BackendServer real time again.
            BackendServer.clock = Clock.systemDefaultZone()
        }

        /**
         * One clock shared by every test in the class; resetClock sets its offset back to zero
         * after each test.
         */
        val backendClock = BackendClock()
    }

    /** The backend's time, which a test moves on. */
    class BackendClock : Clock() {
        var ahead: Duration = Duration.ZERO
        /**
         * Real time plus the offset: with ahead at two hours, a token issued now looks two hours
         * old to the backend.
         */
        override fun instant(): Instant = Instant.now().plus(ahead)
        override fun getZone(): ZoneId = ZoneId.systemDefault()
        /**
         * withZone gives back this same clock, so its zone stays the system default whatever zone
         * is asked for.
         */
        override fun withZone(zone: ZoneId?): Clock = this
    }

    @After
    fun resetClock() {
        // Without this reset the next test's fresh sign-in would be seen through a clock still
        // ahead.
        backendClock.ahead = Duration.ZERO
    }

    @Test
    fun `an expired SSO session is refreshed at the backend when the home screen loads`() {
        val gateway = appGraph<app.session2.SessionManagerImpl>("sessionManager")
        val session = appGraph<SynorioUserSession>("synorioSession")
        val login = onMain { gateway.ssoLogin("sso-alex-morgan", "alex.morgan@example.com", null, true) }
        assertTrue("sign-in: $login", login is Result.Success)
        // The token from sign-in, kept so the test can show a different one replaced it.
        val first = session.getSessionInfo()!!.accessToken

        // Two hours later the backend no longer takes the access token (it lives one hour).
        backendClock.ahead = Duration.ofHours(2)
        val home = Intent(RuntimeEnvironment.getApplication(), RootActivity::class.java)
            .putExtra("RootActivity:intentLaunchPage", "HOME")
        Robolectric.buildActivity(RootActivity::class.java, home).setup()

        // Waits until the token is non-null and differs from the first one; a null met during the
        // refresh keeps the wait going instead of failing.
        assertTrue("token refreshed", idleUntil { session.getSessionInfo()?.accessToken.let { it != null && it != first } })
        val refreshed = session.getSessionInfo()!!
        assertNotEquals(first, refreshed.accessToken)
        // After the refresh the token must still be an SSO token and carry customer id 100001.
        assertTrue(refreshed.accessTokenInfo.isSsoToken)
        assertEquals("100001", refreshed.accessTokenInfo.customerId)
    }

    @Test
    fun `a session ended at the backend signs the user out when the home screen loads`() {
        val gateway = appGraph<app.session2.SessionManagerImpl>("sessionManager")
        val session = appGraph<SynorioUserSession>("synorioSession")
        val login = onMain { gateway.ssoLogin("sso-sam-taylor", "sam.taylor@example.com", null, true) }
        assertTrue("sign-in: $login", login is Result.Success)

        // Signed out on another device: the backend drops the access and the refresh token.
        val logout = URL(BackendServer.baseUrl + BackendPaths.LOGOUT).openConnection() as HttpURLConnection
        // The logout goes to the backend over plain HTTP, not through the app, so the app's stored
        // session is untouched until the home screen checks it.
        logout.requestMethod = "POST"
        logout.setRequestProperty("Authorization", "Bearer ${session.getSessionInfo()!!.accessToken}")
        // A 200 confirms the backend took the logout before RootActivity is built.
        assertEquals(200, logout.responseCode)

        val home = Intent(RuntimeEnvironment.getApplication(), RootActivity::class.java)
            .putExtra("RootActivity:intentLaunchPage", "HOME")
        Robolectric.buildActivity(RootActivity::class.java, home).setup()

        assertTrue("signed out", idleUntil { session.getSessionInfo() == null })
        // Both the stored session and the logged-in flag must show the user signed out.
        assertTrue(!session.isLoggedIn())
    }

    @Test
    fun `a reservation left past its expiry sends the customer back to ticket types with the expired alert`() {
        CheckoutTestKit.signIn()
        val screen = Robolectric.buildActivity(TicketTypeSelectionActivity::class.java, pickFirstTrain()).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.ticketOptionsTable)
        // A null from awaitMain ends the test with "no tickets listed" instead of clicking
        // nothing.
        val ticket = awaitMain { rowsWith(list, R.id.ticketTitle).firstOrNull() } ?: error("no tickets listed")
        ticket.performClick()
        // The reservation is made and the review is started; the expiry timer (IdleTimer) now runs.
        // The review is not resumed here: LnerApplication.onActivityResumed stops IdleTimer.
        val review = awaitStarted(screen)
        // The review screen must have started, which means the ticket click led to a reservation.
        assertEquals("co.uk.peldemex.screen.evletra.TicketReviewActivity", review?.component?.className)

        // The backend holds a reservation 20 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
        // Idling 21 minutes is one minute past the backend's 20-minute hold, and the expiry has to
        // start the ticket type screen again from this screen.
        val expired = shadowOf(screen).nextStartedActivity
        assertEquals(TicketTypeSelectionActivity::class.java.name, expired?.component?.className)
        // The extra defaults to false, so an intent without the flag fails the test.
        assertTrue(expired!!.getBooleanExtra("ShowReservationExpiredAlert", false))
    }
}
