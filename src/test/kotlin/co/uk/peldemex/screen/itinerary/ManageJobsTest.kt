package co.uk.peldemex.screen.itinerary

import android.view.View
import android.widget.TextView
import app.util.AppUtils
import app.util.ComponentProvider
import backend.BackendServer
import co.uk.peldemex.screen.evletra.CheckoutTestKit
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import co.uk.peldemex.screen.evletra.CheckoutTestKit.nextStarted
import co.uk.peldemex.screen.renratro.CancelJourneyActivity
import co.uk.peldemex.screen.renratro.RenraTroActivity
import co.uk.peldemex.screen.webview.WebViewActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.icectoc.customer.R

/** Jobs 38 and 39: changing and cancelling a booked journey. */
@RunWith(RobolectricTestRunner::class)
class ManageJobsTest {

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

    private fun openChange(): RenraTroActivity {
        CheckoutTestKit.signIn()
        val journeys = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession()
        journeys.setJourney(null, true)
        idleUntil { journeys.requestJourney("EL4100002", 1, "outbound", null) != null }
        val intent = AppUtils.renraTroIntent(1, CheckoutTestKit.app, "EL4100002", "outbound")
        return Robolectric.buildActivity(RenraTroActivity::class.java, intent).setup().get()
    }

    @Test
    fun `changing a booked journey offers the change options`() {
        val screen = openChange()
        idleUntil { screen.findViewById<View>(R.id.eligibleState).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.eligibleState).visibility)
        assertEquals(screen.getString(R.string.change_your_journey), screen.findViewById<TextView>(R.id.renraTroHeaderTitle).text.toString())
    }

    @Test
    fun `cancelling opens the booking's refund page`() {
        CheckoutTestKit.installWebView()
        val change = openChange()
        idleUntil { change.findViewById<View>(R.id.eligibleState).visibility == View.VISIBLE }
        change.findViewById<View>(R.id.cancelOption).performClick()
        val cancelIntent = nextStarted(change)!!
        assertEquals(CancelJourneyActivity::class.java.name, cancelIntent.component!!.className)
        val cancel = Robolectric.buildActivity(CancelJourneyActivity::class.java, cancelIntent).setup().get()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        cancel.findViewById<View>(R.id.getARefundButton).performClick()
        val page = nextStarted(cancel)
        println("NEXT: $page ${page?.extras?.keySet()?.associateWith { page.extras?.get(it) }}")
        assertEquals(WebViewActivity::class.java.name, page!!.component!!.className)
        assertTrue(page.getStringExtra("WebViewActivity:url")!!.contains("EL4100002"))
    }
}
