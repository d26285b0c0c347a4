package co.uk.peldemex.screen.joinLoyalty

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.ui.helpers.NavigationHelpers
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Jobs 53-57: join loyalty, earn and spend, competition, treat, loyalty promotion. */
@RunWith(RobolectricTestRunner::class)
class LoyaltyJobsTest {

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

    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private inline fun <reified A : Activity> follow(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun `joining loyalty shows the offer and opts the customer in`() {
        signIn("sam.taylor@example.com", "Trains4All")
        val from = host()
        with(NavigationHelpers) { from.openJoinLoyalty() }
        val join = follow<JoinLoyaltyActivity>(from)
        val title = join.findViewById<TextView>(R.id.joinLoyaltyTitle)
        idleUntil { title.text.isNotEmpty() }
        assertEquals("Join Orbitrail Perks", title.text.toString())

        join.findViewById<android.view.View>(R.id.joinLoyaltyButton).performClick()
        val account = BackendServer.state!!.accountByEmail("sam.taylor@example.com")!!
        idleUntil { account.loyaltyStatus == "OPTED_IN" }
        assertEquals("OPTED_IN", account.loyaltyStatus)
    }
}
